-- Desktops of the applications (com.landetia.wx.desktop.service.DesktopServiceImpl): the components as JSON.
CREATE SCHEMA IF NOT EXISTS desktop;

CREATE TABLE IF NOT EXISTS desktop.application_desktop (
    id               BIGSERIAL PRIMARY KEY,
    application_code VARCHAR(255) NOT NULL UNIQUE,
    components       TEXT         NOT NULL
);
