-- System properties edited on the System tab (com.landetia.wx.common.service.SystemPropertyGWTServiceImpl).
CREATE SCHEMA IF NOT EXISTS system;

CREATE TABLE IF NOT EXISTS system.system_property (
    property_key   VARCHAR(255) PRIMARY KEY,
    property_value VARCHAR(255)
);
