-- Changes while the action manager runs, recorded the way the console records them: rule 15 added
-- (a timer every 10 seconds that writes to the log), rule 8 deleted.
INSERT INTO AM_RULES_MASTER (NAME, TRIGGER_TYPE, STATUS, CV_ID) VALUES ('Every10s', 'TIMER', 'E', 1);
INSERT INTO AM.AM_TRG_TIMER VALUES (15, 10, 's');
INSERT INTO AM_ACTION_DETAILS VALUES (15, DEFAULT, 1, 'WRITE_LOG');
INSERT INTO AM_ACTION_DETAILS_WRITE_LOG VALUES (15, 29, 'INFO', 'added rule Every10s runs', 'rule Every10s');
INSERT INTO AM_UPDATE_DETAILS (AM_RULE_ID, CHANGE_TYPE) VALUES (15, 'ADD'), (8, 'DEL');
