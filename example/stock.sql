INSERT INTO stock(item, quantity) VALUES
    ('bolts', 0),
    ('nuts', 12),
    ('washers', 40);
