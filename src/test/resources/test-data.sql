DELETE FROM unique_id_meta WHERE biz_type LIKE 'test\_%';
DELETE FROM unique_id_token WHERE biz_type LIKE 'test\_%';
INSERT INTO unique_id_meta (biz_type, begin_id, max_id, step, delta, remainder) VALUES
    ('test_increment', 0, 0, 10, 1, 0),
    ('test_batch_increment', 0, 0, 10, 3, 2),
    ('test_segment', 100, 100, 50, 1, 0);
INSERT INTO unique_id_token (biz_type, token) VALUES
    ('test_increment', 'test_token'),
    ('test_batch_increment', 'test_token'),
    ('test_sequence', 'test_token'),
    ('test_segment', 'test_token');
