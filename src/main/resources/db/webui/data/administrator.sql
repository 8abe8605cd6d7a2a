-- Seed of the web UI: the identity and password rules, and the administrator (login "admin", password
-- "Admin-1234": salted SHA-512 below) in the root organization, subscribed to the application "webui"
-- (application.name) with the role "administrator" holding every admin tab permission. Idempotent.
-- The PROFILE permissions stay out of the role: every user gets PROFILE:ADMIN on its own user (U_<username>), and
-- the unscoped one would make the administrator count as every user himself (who may not delete himself).

INSERT INTO identity.identity_config (id, lock_on_failure, lock_on_failure_max_attempts, lock_time, password_validity_time)
VALUES (1, TRUE, 5, 900, 0)
ON CONFLICT (id) DO NOTHING;

INSERT INTO identity.password_config (id, regex, req_letter, req_lower_upper, req_digit, req_special, min_length, max_length,
                                      nb_password_to_check)
VALUES (1, NULL, TRUE, FALSE, TRUE, FALSE, 8, 64, 3)
ON CONFLICT (id) DO NOTHING;

INSERT INTO identity.identity (email, state, failed_login_attempts)
VALUES ('admin', 'ACTIVE', 0)
ON CONFLICT (email) DO NOTHING;

INSERT INTO identity.identity_password (identity_id, password, salt, updated)
SELECT i.id,
       'fc7739a19cb65e62a488f2d64986b7da4209ab9eb303324aa4fc0d7af055f209805a1e68582a62c114b4328bddc73f84401b01f10e9ea0dee0606cf7e21d1f58',
       'f7e54ccd8ece7fd3090a3973240163a12e49762c220791b790eeac7021ba6dcff969bea13a00690673af7d8f4ff773edfbdaaaf8fdfdf0a4482b661900e9589a2d54398dc9cd27284fd88ad1657c06eec1f278d37ee0393d7b1cd44f2c1cf3106773d6f9255c030ca2425ff782ea25806c8e282ea7ded019',
       now()
FROM identity.identity i
WHERE i.email = 'admin'
  AND NOT EXISTS (SELECT 1 FROM identity.identity_password p WHERE p.identity_id = i.id);

INSERT INTO usermgmt.organization (code, description)
VALUES ('root', 'Root organization')
ON CONFLICT (code) DO NOTHING;

INSERT INTO usermgmt.application (code, description)
VALUES ('webui', 'Web UI')
ON CONFLICT (code) DO NOTHING;

INSERT INTO usermgmt.application_subscription (code, description, organization_id, application_id, start_date, end_date)
SELECT 'root-webui', 'Web UI for the root organization', o.id, a.id, TIMESTAMP '2000-01-01 00:00:00', TIMESTAMP '2999-12-31 00:00:00'
FROM usermgmt.organization o, usermgmt.application a
WHERE o.code = 'root' AND a.code = 'webui'
ON CONFLICT (code) DO NOTHING;

INSERT INTO usermgmt.permission (code, description)
VALUES
    ('USER:READ', 'User read'),
    ('USER:ADMIN', 'User administration'),
    ('ORGANIZATION:READ', 'Organization read'),
    ('ORGANIZATION:ADMIN', 'Organization administration'),
    ('ROLE:READ', 'Role read'),
    ('ROLE:ADMIN', 'Role administration'),
    ('APPLICATION:READ', 'Application read'),
    ('APPLICATION:ADMIN', 'Application administration'),
    ('APPLICATION_SUBSCRIPTION:READ', 'Application subscription read'),
    ('APPLICATION_SUBSCRIPTION:ADMIN', 'Application subscription administration'),
    ('PREFERENCE:READ', 'Preference read'),
    ('PREFERENCE:ADMIN', 'Preference administration'),
    ('IDENTITY:READ', 'Identity read'),
    ('IDENTITY:ADMIN', 'Identity administration'),
    ('VIEW_CONTEXT:READ', 'View context read'),
    ('VIEW_CONTEXT:ADMIN', 'View context administration'),
    ('SOURCE:READ', 'Source read'),
    ('SOURCE:ADMIN', 'Source administration'),
    ('VIEW_CONTEXT_MAP:READ', 'View context map read'),
    ('VIEW_CONTEXT_MAP:ADMIN', 'View context map administration'),
    ('APP_DESKTOP:READ', 'App desktop read'),
    ('APP_DESKTOP:ADMIN', 'App desktop administration'),
    ('ORG_PREFERENCE:READ', 'Org preference read'),
    ('ORG_PREFERENCE:ADMIN', 'Org preference administration'),
    ('SYSTEM:READ', 'System read'),
    ('SYSTEM:ADMIN', 'System administration'),
    ('LOGGED_IN_USER:READ', 'Logged in user read'),
    ('LOGGED_IN_USER:ADMIN', 'Logged in user administration'),
    ('PROFILE:READ', 'Profile read'),
    ('PROFILE:ADMIN', 'Profile administration')
ON CONFLICT (code) DO NOTHING;

INSERT INTO usermgmt.role (code, description)
VALUES ('administrator', 'Administrator'),
       ('user', 'User')
ON CONFLICT (code) DO NOTHING;

INSERT INTO usermgmt.role_permission (role_id, permission_id)
SELECT r.id, p.id
FROM usermgmt.role r, usermgmt.permission p
WHERE r.code = 'administrator' AND p.code NOT LIKE 'PROFILE:%'
ON CONFLICT DO NOTHING;

INSERT INTO usermgmt.role_permission (role_id, permission_id)
SELECT r.id, p.id
FROM usermgmt.role r, usermgmt.permission p
WHERE r.code = 'user' AND p.code IN ('VIEW_CONTEXT:READ', 'VIEW_CONTEXT_MAP:READ')
ON CONFLICT DO NOTHING;

INSERT INTO usermgmt.users (username, email, first_name, last_name)
VALUES ('admin', 'admin@example.com', 'System', 'Administrator')
ON CONFLICT (username) DO UPDATE SET email = EXCLUDED.email WHERE usermgmt.users.email = 'admin';

INSERT INTO usermgmt.organization_membership (user_id, organization_id, rank)
SELECT u.id, o.id, 1
FROM usermgmt.users u, usermgmt.organization o
WHERE u.username = 'admin' AND o.code = 'root'
ON CONFLICT (user_id, organization_id) DO NOTHING;

INSERT INTO usermgmt.organization_membership_role (organization_membership_id, role_id)
SELECT m.id, r.id
FROM usermgmt.organization_membership m
         JOIN usermgmt.users u ON u.id = m.user_id
         JOIN usermgmt.organization o ON o.id = m.organization_id,
     usermgmt.role r
WHERE u.username = 'admin' AND o.code = 'root' AND r.code = 'administrator'
ON CONFLICT DO NOTHING;
