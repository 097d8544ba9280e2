CREATE TABLE question (id_question INTEGER PRIMARY KEY, ratio TEXT, categorie TEXT, type TEXT, text TEXT, title TEXT, image TEXT, active TEXT, id_in TEXT);
CREATE TABLE couleur (couleur_principal TEXT, couleur_complementaire TEXT);
CREATE TABLE parametres (nb_gorgee TEXT, nb_question TEXT, first_launch TEXT, pack_1 TEXT, pack_2 TEXT);
CREATE TABLE question_chiffre (question TEXT, reponse INTEGER);
CREATE TABLE capitale (pays TEXT, capitale TEXT);
CREATE TABLE phrase_mots (mot TEXT);
CREATE TABLE categorie (nom TEXT);
CREATE TABLE mot (nom TEXT);
CREATE TABLE accent (accent TEXT);
CREATE TABLE mime (nom TEXT);
INSERT INTO question VALUES
(1, '1', 'game', 'game-color-text', 'Tap your half when the word names its own colour. A wrong tap costs a point.', 'Colour words', 'color.png', '1', '1'),
(2, '1', 'game', 'game-match-fast', 'Find the picture both halves share and tap it on your side. First to 3 wins.', 'Match fast', 'match.png', '1', '1'),
(3, '1', 'game', 'game-russian', 'Everyone puts a finger on the screen. Lift one and you lose.', 'Finger roulette', 'rouletterusse.png', '1', '1'),
(4, '1', 'game', 'game-sort', 'Tap the bubbles from the smallest number to the biggest.', 'Sort it', 'sort.png', '1', '1'),
(5, '1', 'game', 'game-speed', 'Wait for the colours to switch, then tap your half first.', 'Speed', 'freeze.png', '1', '1'),
(6, '1', 'game', 'game-tap-after-me', 'Watch the squares light up and tap them in the same order.', 'Tap after me', 'afterme.png', '1', '1'),
(7, '1', 'game', 'game-tap-count', 'Tap your half as often as you can until the time is up.', 'Tap count', 'taptap.png', '1', '1'),
(8, '1', 'game', 'question-chiffre', 'Guess the number. The further you are, the more you drink.', 'Number question', 'interrogatoireiphone.png', '1', '1'),
(9, '1', 'list', 'capitale', 'Name the capital of this country or drink 2 sips.', 'Capitals', 'capitalesiphone.png', '1', '1'),
(10, '1', 'list', 'phrase', 'Make a sentence with this word. The first to stall drinks.', 'Sentence', 'sentence.png', '1', '1'),
(11, '1', 'list', 'categorie', 'Each in turn names something of this category. The first to stall drinks.', 'Categories', 'categoriesiphone.png', '1', '1'),
(12, '1', 'list', 'mot', 'Until your next turn, whoever says this word drinks.', 'Forbidden word', 'motinterdit.png', '1', '1'),
(13, '1', 'list', 'accent', 'Speak with this accent until your next turn.', 'Accent', 'accent.png', '1', '1'),
(14, '1', 'list', 'mime', 'Mime this for the others. Whoever guesses gives out 2 sips.', 'Mime', 'mime.png', '1', '1'),
(15, '1', 'action', 'action', 'Give out 3 sips.', 'Give out', 'action.png', '1', '1'),
(16, '1', 'action', 'action', 'Everyone raises a glass and drinks 1 sip.', 'Cheers', 'bouteille.png', '1', '1'),
(17, '1', 'action', 'action', 'High five the player on your left, both drink 1 sip.', 'High five', 'highfive.png', '1', '1'),
(18, '1', 'action', 'action', 'Rock, paper, scissors with the player on your right. The loser drinks 2 sips.', 'Rock paper scissors', 'chifoumi.png', '1', '1'),
(19, '1', 'action', 'action', 'Tell a joke. If nobody laughs, drink 2 sips.', 'Joke', 'blague.png', '1', '1'),
(20, '1', 'action', 'action', 'Stay still until your next turn. If you move, drink 2 sips.', 'Freeze', 'danse.png', '1', '1'),
(21, '1', 'action', 'action', 'Pay a compliment to each player, or drink 3 sips.', 'Praise', 'eloge.png', '1', '1'),
(22, '1', 'action', 'action', 'Swap seats with the player of your choice.', 'Swap', 'echangisme.png', '1', '1'),
(23, '1', 'action', 'action', 'Answer a question of the group truthfully, or drink 3 sips.', 'Truth', 'verite.png', '1', '1'),
(24, '1', 'action', 'action', 'Say the alphabet backwards. Each mistake costs a sip.', 'Alphabet', 'alphabet.png', '1', '1'),
(25, '1', 'action', 'action', 'You are the barman: serve everyone a sip of your choice.', 'Barman', 'barman.png', '1', '2'),
(26, '1', 'action', 'action', 'Stare at a player. The first to laugh drinks 3 sips.', 'Staring contest', 'bastonderegard.png', '1', '2'),
(27, '1', 'game', 'game-equilibrium', 'Tilt the phone to keep the ball in the middle.', 'Tilt ball', 'equilibrium.png', '1', '1'),
(47, '1', 'song', 'song-blindtest', 'Play a song from the phone. The first to name it gives out 2 sips.', 'Blind test', 'blindtest.png', '1', '1'),
(49, '1', 'song', 'song-playback', 'Play a song from the phone and mime the singer.', 'Playback', 'playback.png', '1', '1'),
(55, '1', 'game', 'game-puissance4', 'Connect 4 against another player. The loser drinks 3 sips.', 'Connect 4', 'connect4.png', '2', '2');
INSERT INTO couleur VALUES
('1A237E', 'FFD54F'), ('B71C1C', 'FFB74D'), ('1B5E20', 'D4E157'), ('4A148C', 'F48FB1'),
('4E342E', 'FFAB91'), ('006064', '4DD0E1'), ('3E2723', 'FFCC80'), ('880E4F', 'F48FB1'),
('263238', '80DEEA'), ('37474F', 'FFF176'), ('0D47A1', '90CAF9'), ('33691E', 'AED581'),
('311B92', 'FFE082'), ('BF360C', 'FFE0B2'), ('004D40', '80CBC4'), ('212121', 'FF8A80');
INSERT INTO parametres VALUES ('0', '0', '1', '0', '0');
INSERT INTO question_chiffre VALUES
('How many legs does a spider have?', 8), ('How many bones are in the adult human body?', 206),
('In which year did the Berlin Wall fall?', 1989), ('How many keys does a piano have?', 88),
('How many minutes are in a day?', 1440);
INSERT INTO capitale VALUES ('France', 'Paris'), ('Canada', 'Ottawa'), ('Australia', 'Canberra'), ('Brazil', 'Brasilia'), ('Japan', 'Tokyo');
INSERT INTO phrase_mots VALUES ('banana'), ('umbrella'), ('rocket'), ('grandmother'), ('volcano');
INSERT INTO categorie VALUES ('Fruits'), ('Car brands'), ('Cheeses'), ('Sports'), ('Capital cities');
INSERT INTO mot VALUES ('yes'), ('no'), ('drink'), ('I'), ('you');
INSERT INTO accent VALUES ('Italian'), ('Scottish'), ('Texan'), ('Robot'), ('Pirate');
INSERT INTO mime VALUES ('A dentist'), ('A penguin'), ('Changing a tyre'), ('A firework'), ('Ice skating');
