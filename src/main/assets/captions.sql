-- The caption database, built once by DbHelper.createDataBase: every statement ends its own line.
CREATE TABLE love (sid INTEGER PRIMARY KEY, msg TEXT, views INTEGER DEFAULT 0);
INSERT INTO love (sid, msg, views) VALUES
(1, 'You are my favourite hello and my hardest goodbye.', 0),
(2, 'With you, every ordinary day feels like a holiday.', 0),
(3, 'My heart picked you before my mind caught up.', 0),
(4, 'Home is wherever your hand is in mine.', 0);
CREATE TABLE romantic (sid INTEGER PRIMARY KEY, msg TEXT, views INTEGER DEFAULT 0);
INSERT INTO romantic (sid, msg, views) VALUES
(1, 'Dance with me in the kitchen, no music needed.', 0),
(2, 'Every sunset is better with you beside me.', 0),
(3, 'I''d choose you in every lifetime, again and again.', 0);
CREATE TABLE cute (sid INTEGER PRIMARY KEY, msg TEXT, views INTEGER DEFAULT 0);
INSERT INTO cute (sid, msg, views) VALUES
(1, 'You are the cheese to my macaroni.', 0),
(2, 'Sharing fries with you is true love.', 0),
(3, 'You make my heart do a happy little dance.', 0);
CREATE TABLE missyou (sid INTEGER PRIMARY KEY, msg TEXT, views INTEGER DEFAULT 0);
INSERT INTO missyou (sid, msg, views) VALUES
(1, 'The miles are long, but my love is longer.', 0),
(2, 'Counting the days until I see your smile again.', 0),
(3, 'Missing you is my heart''s way of saying I love you.', 0);
CREATE TABLE savedmsgs (sid INTEGER PRIMARY KEY AUTOINCREMENT, tablename TEXT, tablesid INTEGER, msg TEXT, UNIQUE(tablename, tablesid));
CREATE TABLE msgs (sid INTEGER PRIMARY KEY, msg TEXT, saved TEXT);
INSERT INTO msgs (sid, msg, saved) VALUES
(1, 'Love grows where kindness lives.', 'N'),
(2, 'Together is my favourite place to be.', 'N');
