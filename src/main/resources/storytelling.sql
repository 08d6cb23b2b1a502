-- The storytelling database the jobs read through jdbc:mysql://localhost/storytelling (user root).
-- The code only reads it: load the documents from outside. Loaded by ./start-db.
CREATE DATABASE IF NOT EXISTS storytelling DEFAULT CHARACTER SET utf8mb4;
USE storytelling;
CREATE TABLE IF NOT EXISTS newcollection (
	doc VARCHAR(32) NOT NULL PRIMARY KEY,
	title TEXT NOT NULL,
	abstract MEDIUMTEXT NOT NULL,
	authors TEXT NOT NULL
);
CREATE TABLE IF NOT EXISTS documents_cs1 (
	doc VARCHAR(32) NOT NULL PRIMARY KEY,
	title TEXT NOT NULL,
	abstract MEDIUMTEXT NOT NULL
);
