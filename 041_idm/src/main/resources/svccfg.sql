-- Schema SVCCFG of the service configuration database (Derby), as JdbcServiceConfigDAO reads and
-- writes it. Its INSERTs name no columns, so the column order below is the order they bind.
-- Deleting a service deletes only its SERVICES row; the cascade removes its SERVICE_CONFIG rows.
CREATE SCHEMA SVCCFG;

CREATE TABLE SVCCFG.SERVICES (
    SERVICE_ID VARCHAR(255) NOT NULL PRIMARY KEY,
    SERVICE_TYPE VARCHAR(255) NOT NULL
);

CREATE TABLE SVCCFG.SERVICE_CONFIG (
    SERVICE_ID VARCHAR(255) NOT NULL REFERENCES SVCCFG.SERVICES (SERVICE_ID) ON DELETE CASCADE,
    ATTR_NAME VARCHAR(255) NOT NULL,
    ATTR_VALUE VARCHAR(32672),
    PRIMARY KEY (SERVICE_ID, ATTR_NAME)
);
