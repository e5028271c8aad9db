-- The database of the run in README: the console's tables (user app), the action manager's (user
-- am, as the action manager connects), and one rule per trigger whose actions write to the log
-- table, the property store, the mail server or files.
run 'src/test/resources/console_tables.sql';
connect 'jdbc:derby://localhost:1527/amcdb;user=am;password=am';
run 'src/main/resources/com/ibm/di/amc/actionmanager/am_tables.sql';

INSERT INTO APP.TDI_SERVER_MASTER (NAME, HOST, PORT, AUTH_TYPE) VALUES ('Local server', 'localhost', 11099, 'D');
INSERT INTO CONFIG_VIEW_MASTER (CV_NAME, SERVER_ID, CONFIG_ID) VALUES ('Demo', 1, 'am.xml');
INSERT INTO LOCAL_AM_VARIABLES_DETAILS VALUES ('ticks', 0);
-- The health assembly line of config view Demo, run at the start and every 5 minutes.
INSERT INTO APP.CONFIG_VIEW_HEALTH_AL_DETAILS VALUES (1, 'Health');

-- Rules 1 to 14 and their triggers.
INSERT INTO AM_RULES_MASTER (NAME, TRIGGER_TYPE, STATUS, CV_ID) VALUES
  ('CountEnded', 'AL_TERMINATE', 'E', 1), ('CountStarted', 'ON_AL_START', 'E', 1),
  ('Noticed', 'EVENT_RECEIVE', 'E', 1), ('SizeOver10', 'QUERY_AL_RESULT', 'E', 1),
  ('FailCaught', 'INSPECT_AL_EXIT_CODE', 'E', 1), ('CountIs3', 'PROPERTY_VALUE', 'E', 1),
  ('ServerDown', 'SERVER_API_FAILURE', 'E', 1), ('CountIdle', 'SINCE_LAST_EXEC', 'E', 1),
  ('OtherLoaded', 'ON_CONFIG_LOAD', 'E', 1), ('OtherUnloaded', 'ON_CONFIG_UNLOAD', 'E', 1),
  ('Ticker', 'TIMER', 'E', 1), ('ThreeTicks', 'LOCAL_AM_VARIABLE', 'E', 1),
  ('Recover', 'TIMER', 'D', 1), ('Late', 'TIMER', 'D', 1);
INSERT INTO APP.AM_TRIGGER_DETAILS_AL_TERMINATE VALUES (1, 'Count');
INSERT INTO AM_TGR_AL_START VALUES (2, 'Count');
INSERT INTO APP.AM_TRIGGER_DETAILS_EVENT_RECEIVE VALUES (3, 'am.notice', '', 'Count started');
INSERT INTO APP.AM_TRIGGER_DETAILS_QUERY_AL_RESULT VALUES (4, 'Query', 'size', 'GT', '10');
INSERT INTO AM_TGR_POLLING_INTERVAL VALUES (4, 40, 's');
INSERT INTO AM_TGR_INSPECT_AL_EXIT_CODE VALUES (5, 'Fail', '', '', 'disk full', 'Y');
INSERT INTO APP.AM_TRIGGER_DETAILS_PROP_VAL_LISTEN VALUES (6, 'Counters$$$count', 'EQ', '3.0');
INSERT INTO AM_TGR_POLLING_INTERVAL VALUES (6, 5, 's');
INSERT INTO AM_TGR_SERVER_API_FAILURE VALUES (7, 10, 's');
INSERT INTO APP.AM_TRIGGER_DETAILS_SINCE_LAST_EXEC VALUES (8, 'Count', 30, 's');
INSERT INTO AM_TGR_CONFIG_LOAD VALUES (9, 'other.xml');
INSERT INTO AM_TGR_CONFIG_UNLOAD VALUES (10, 'other.xml');
INSERT INTO AM_TRG_TIMER VALUES (11, 20, 's');
INSERT INTO AM_TGR_LOCAL_VARIABLES VALUES (12, 'ticks', 3);
INSERT INTO AM_TRG_TIMER VALUES (13, 1, 'h');
INSERT INTO AM_TRG_TIMER VALUES (14, 30, 's');

-- Actions 1 to 28: (rule, order, type) and their details, action 22 runs only after an error.
INSERT INTO APP.AM_ACTION_DETAILS (AM_RULE_ID, EXECUTION_ORDER, ACTION_TYPE) VALUES
  (1, 1, 'WRITE_LOG'),
  (2, 1, 'NOTIFY_EVENT'),
  (3, 1, 'PROPERTY_MODIFY'), (3, 2, 'COPY_PROPERTY'), (3, 3, 'WRITE_LOG'),
  (4, 1, 'WRITE_LOG'),
  (5, 1, 'SEND_EMAIL'),
  (6, 1, 'WRITE_LOG'), (6, 2, 'EXECUTE_COMMAND'),
  (7, 1, 'WRITE_LOG'),
  (8, 1, 'WRITE_LOG'),
  (9, 1, 'WRITE_LOG'),
  (10, 1, 'WRITE_LOG'),
  (11, 1, 'AM_LOCAL_VAR'),
  (12, 1, 'DISABLE_RULE'), (12, 2, 'START_AL'), (12, 3, 'START_AL'), (12, 4, 'SEND_EMAIL'), (12, 5, 'EXECUTE_RULE'),
  (13, 1, 'START_AL'), (13, 2, 'WRITE_LOG'), (13, 3, 'WRITE_LOG'), (13, 4, 'EXECUTE_COMMAND'), (13, 5, 'ENABLE_RULE'),
  (14, 1, 'WRITE_LOG'),
  (12, 6, 'START_AL'), (12, 7, 'START_AL'), (12, 8, 'STOP_AL');
INSERT INTO AM_ACTION_EXECUTE_ON_ERROR VALUES (22, 'Y');
INSERT INTO AM_ACTION_DETAILS_WRITE_LOG VALUES
  (1, 1, 'INFO', 'Count ended: %Event_Data%', 'rule CountEnded'),
  (3, 5, 'INFO', 'Counters count raised by 2 and copied', 'rule Noticed'),
  (4, 6, 'INFO', 'Query gave size %size%', 'rule SizeOver10'),
  (6, 8, 'INFO', 'Counters count is 3.0', 'rule CountIs3'),
  (7, 10, 'SEVERE', 'The server API does not answer', 'rule ServerDown'),
  (8, 11, 'WARNING', 'Count has not run for 30 seconds', 'rule CountIdle'),
  (9, 12, 'INFO', 'other.xml loaded: %Event_Data%', 'rule OtherLoaded'),
  (10, 13, 'INFO', 'other.xml unloaded: %Event_Data%', 'rule OtherUnloaded'),
  (13, 21, 'INFO', 'not written after an error', 'rule Recover'),
  (13, 22, 'WARNING', 'recovered from: %Action_Error%', 'rule Recover'),
  (14, 25, 'INFO', 'Late runs: Recover enabled it', 'rule Late');
INSERT INTO AM_ACTION_DETAILS_NOTIFY_EVENT VALUES (2, 2, 'am.notice', 'action_manager', 'Count started');
INSERT INTO APP.AM_ACTION_DETAILS_PROPERTY_MODIFY VALUES (3, 3, 'Counters$$$count', 'I', '2');
INSERT INTO APP.AM_ACTION_DETAILS_COPY_PROPERTY VALUES (3, 4, 'Counters$$$count', 'Counters$$$copy');
INSERT INTO AM_ACTION_DETAILS_SEND_EMAIL VALUES
  (5, 7, 'ops@localhost', 'am@localhost', 'Y', 'Fail ended', X'ACED0005740054546865204661696C20617373656D626C79206C696E6520656E64656420776974683A20254576656E745F44617461252E2054686520616374696F6E206D616E61676572206C6F672069732061747461636865642E'),
  (12, 18, 'ops@localhost,dev@localhost', 'am@localhost', 'N', 'Three ticks', X'ACED000574002E5469636B73207265616368656420333B20436F756E7420616E642048656C6C6F207765726520737461727465642E');
INSERT INTO AM_EXECUTE_COMMAND (AM_RULE_ID, ACTION_ID, PROTOCOL, COMMAND) VALUES (6, 9, 'LOCAL', 'touch count-is-3');
INSERT INTO AM_EXECUTE_COMMAND (AM_RULE_ID, ACTION_ID, HOST_MACHINE, PORT, USER_NAME, PROTOCOL, COMMAND) VALUES (13, 23, '127.0.0.2', '514', 'root', 'RSH', 'touch recovered-remotely');
INSERT INTO AM_LOCAL_AM_VARIABLE VALUES (11, 14, 'ticks', 'I', '1');
INSERT INTO AM_ACTION_DETAILS_RULE VALUES (12, 15, 11), (12, 19, 13), (13, 24, 14);
INSERT INTO AM_ACTION_DETAILS_AL (AM_RULE_ID, ACTION_ID, AL_NAME, CONFIG_ID, SERVER_ID) VALUES
  (12, 16, 'Count', 'am.xml', 1), (12, 17, 'Hello', 'other.xml', 1), (13, 20, 'Missing', 'am.xml', 1), (12, 26, 'Fail', 'am.xml', 1),
  (12, 27, 'Long', 'am.xml', 1), (12, 28, 'Long', 'am.xml', 1);
