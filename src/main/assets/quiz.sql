CREATE TABLE Achievement (ID INTEGER PRIMARY KEY, Name TEXT, Description TEXT, Progress INTEGER, Image TEXT, Active INTEGER);
INSERT INTO Achievement VALUES (1, 'Yes Man', 'Give 5 correct Yes answers in a row', 0, 'achievement_cap', 1);
INSERT INTO Achievement VALUES (2, 'No It All', 'Give 5 correct No answers in a row', 0, 'achievement_cap', 1);
INSERT INTO Achievement VALUES (3, 'Death Dodger', 'Answer correctly after 4 or more wrong answers or timeouts', 0, 'achievement_cap', 1);
INSERT INTO Achievement VALUES (4, 'Red Hot', 'Give 5 correct answers in a row', 0, 'achievement_cap', 1);
INSERT INTO Achievement VALUES (5, 'Crazy 8', 'Give 8 correct answers in a row', 0, 'achievement_cap', 1);
CREATE TABLE TrueFalse (id INTEGER PRIMARY KEY, Question TEXT, Answer INTEGER, Answered INTEGER DEFAULT 0, Attempted INTEGER DEFAULT 0, Correct INTEGER DEFAULT 0, DateLastAsked TEXT);
INSERT INTO TrueFalse (id, Question, Answer) VALUES
 (1, 'Is Mount Everest the highest mountain above sea level?', 1),
 (2, 'Does a spider have eight legs?', 1),
 (3, 'Is water made of hydrogen and oxygen?', 1),
 (4, 'Is the Pacific the largest ocean on Earth?', 1),
 (5, 'Does light travel faster than sound?', 1),
 (6, 'Is Canberra the capital of Australia?', 1),
 (7, 'Is a tomato botanically a fruit?', 1),
 (8, 'Does the Earth take about 365 days to orbit the Sun?', 1),
 (9, 'Is the heart a muscle?', 1),
 (10, 'Is Jupiter the largest planet in our solar system?', 1),
 (11, 'Does a hexagon have six sides?', 1),
 (12, 'Is the blue whale the largest animal alive today?', 1),
 (13, 'Does water boil at 100 degrees Celsius at sea level?', 1),
 (14, 'Is Mercury the planet closest to the Sun?', 1),
 (15, 'Are penguins birds?', 1),
 (16, 'Is the Nile in Africa?', 1),
 (17, 'Is gold a chemical element?', 1),
 (18, 'Does a leap year have 366 days?', 1),
 (19, 'Is Tokyo the capital of Japan?', 1),
 (20, 'Are there seven continents in the usual count?', 1),
 (21, 'Is the Sun a planet?', 0),
 (22, 'Do bats lay eggs?', 0),
 (23, 'Is Sydney the capital of Australia?', 0),
 (24, 'Is the Atlantic the largest ocean on Earth?', 0),
 (25, 'Does a triangle have four sides?', 0),
 (26, 'Is a whale a fish?', 0),
 (27, 'Does sound travel faster than light?', 0),
 (28, 'Is the Moon larger than the Earth?', 0),
 (29, 'Do humans have three lungs?', 0),
 (30, 'Is ice heavier than the same volume of liquid water?', 0),
 (31, 'Is Venus the planet farthest from the Sun?', 0),
 (32, 'Does a week have eight days?', 0),
 (33, 'Is the Amazon River in Europe?', 0),
 (34, 'Is glass a metal?', 0),
 (35, 'Are spiders insects?', 0),
 (36, 'Is Mount Kilimanjaro in South America?', 0),
 (37, 'Does water freeze at 10 degrees Celsius at sea level?', 0),
 (38, 'Is Toronto the capital of Canada?', 0),
 (39, 'Is Ag the chemical symbol for gold?', 0),
 (40, 'Is a kilometre shorter than a mile?', 1);
CREATE TABLE TrueFalseCategories (TrueFalseID INTEGER, Answered INTEGER DEFAULT 0, Attempted INTEGER DEFAULT 0, Correct INTEGER DEFAULT 0, CorrectThisRound INTEGER DEFAULT 0);
INSERT INTO TrueFalseCategories (TrueFalseID) SELECT id FROM TrueFalse;
CREATE TABLE HighScore (Score INTEGER);
CREATE TABLE SessionAchievements (Round INTEGER, AchievementID INTEGER, AchievementDesc TEXT);
