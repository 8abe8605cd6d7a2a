-- Map view contexts of the web UI (com.landetia.platform.webui.mapviewcontext.api.resource, MapViewContextDao):
-- maps with their general settings, extents and layer usages; layers with their servers, styles, legends and
-- reference systems. Idempotent.
CREATE SCHEMA IF NOT EXISTS mapviewcontext;

CREATE TABLE IF NOT EXISTS mapviewcontext.bounding_box (
    id   BIGSERIAL PRIMARY KEY,
    minx DOUBLE PRECISION,
    miny DOUBLE PRECISION,
    maxx DOUBLE PRECISION,
    maxy DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS mapviewcontext.srs_definition (
    id             BIGSERIAL PRIMARY KEY,
    value          VARCHAR(255),
    boundingbox_id BIGINT REFERENCES mapviewcontext.bounding_box (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_extent (
    id             BIGSERIAL PRIMARY KEY,
    name           VARCHAR(255),
    boundingbox_id BIGINT REFERENCES mapviewcontext.bounding_box (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.geo_format_type (
    id    BIGSERIAL PRIMARY KEY,
    value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.geo_service (
    id      BIGSERIAL PRIMARY KEY,
    name    VARCHAR(255),
    version VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.layer_type (
    id        BIGSERIAL PRIMARY KEY,
    name      VARCHAR(255),
    supported BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS mapviewcontext.geo_processing (
    id BIGSERIAL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS mapviewcontext.layer_time_support (
    id BIGSERIAL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_view_bounding_box (
    id             BIGSERIAL PRIMARY KEY,
    boundingbox_id BIGINT REFERENCES mapviewcontext.bounding_box (id),
    srs_id         BIGINT REFERENCES mapviewcontext.srs_definition (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.online_resource_type (
    id       BIGSERIAL PRIMARY KEY,
    href     VARCHAR(1000),
    -- set for the style sheets of a style
    style_id BIGINT
);

CREATE TABLE IF NOT EXISTS mapviewcontext.server_definition (
    id                BIGSERIAL PRIMARY KEY,
    onlineresource_id BIGINT REFERENCES mapviewcontext.online_resource_type (id),
    service_id        BIGINT REFERENCES mapviewcontext.geo_service (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_legend (
    id                BIGSERIAL PRIMARY KEY,
    legendsource_id   BIGINT REFERENCES mapviewcontext.online_resource_type (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.layer (
    id               BIGSERIAL PRIMARY KEY,
    name             VARCHAR(255),
    title            VARCHAR(255),
    server_id        BIGINT REFERENCES mapviewcontext.server_definition (id),
    layerextents_id  BIGINT REFERENCES mapviewcontext.map_view_bounding_box (id),
    layerlegend_id   BIGINT REFERENCES mapviewcontext.map_legend (id),
    timesupport_id   BIGINT REFERENCES mapviewcontext.layer_time_support (id),
    format_id        BIGINT REFERENCES mapviewcontext.geo_format_type (id),
    geooperations_id BIGINT REFERENCES mapviewcontext.geo_processing (id),
    layertype_id     BIGINT REFERENCES mapviewcontext.layer_type (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.style (
    id       BIGSERIAL PRIMARY KEY,
    name     VARCHAR(255),
    layer_id BIGINT REFERENCES mapviewcontext.layer (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.layer_srs (
    layer_id          BIGINT NOT NULL REFERENCES mapviewcontext.layer (id),
    srs_definition_id BIGINT NOT NULL REFERENCES mapviewcontext.srs_definition (id),
    PRIMARY KEY (layer_id, srs_definition_id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_menu_item (
    id            BIGSERIAL PRIMARY KEY,
    menuitemtitle VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_view_general (
    id             BIGSERIAL PRIMARY KEY,
    title          VARCHAR(255),
    boundingbox_id BIGINT REFERENCES mapviewcontext.map_view_bounding_box (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_view_general_srs (
    map_view_general_id BIGINT NOT NULL REFERENCES mapviewcontext.map_view_general (id),
    srs_definition_id   BIGINT NOT NULL REFERENCES mapviewcontext.srs_definition (id),
    PRIMARY KEY (map_view_general_id, srs_definition_id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_view_context (
    id         BIGSERIAL PRIMARY KEY,
    name       VARCHAR(255) NOT NULL UNIQUE,
    general_id BIGINT REFERENCES mapviewcontext.map_view_general (id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.map_view_context_extent (
    map_view_context_id BIGINT NOT NULL REFERENCES mapviewcontext.map_view_context (id),
    map_extent_id       BIGINT NOT NULL REFERENCES mapviewcontext.map_extent (id),
    PRIMARY KEY (map_view_context_id, map_extent_id)
);

CREATE TABLE IF NOT EXISTS mapviewcontext.layer_usage (
    id                     BIGSERIAL PRIMARY KEY,
    context_id             BIGINT REFERENCES mapviewcontext.map_view_context (id),
    layer_id               BIGINT REFERENCES mapviewcontext.layer (id),
    title                  VARCHAR(255),
    menuitem_id            BIGINT REFERENCES mapviewcontext.map_menu_item (id),
    secondlevelmenuitem_id BIGINT REFERENCES mapviewcontext.map_menu_item (id)
);
