-- Koguja reference rows for a first start: relationship types, one deanery, one congregation and
-- one administrating user (login admin, password admin), a superuser with admin right in that
-- congregation. Run last by db/setup.sh.

INSERT INTO relationship_types (id, name) VALUES
  (1, 'Child and parent'),   -- person1 is the child, person2 the parent
  (2, 'Spouse'),
  (3, 'Sibling'),
  (10, 'Marriage');

INSERT INTO deaneries (name) VALUES ('Deanery');
INSERT INTO congregations (name, deanery_id) SELECT 'Congregation', id FROM deaneries;

-- Login roles belong to the cluster, so the role may be left from an earlier database.
DO $$
BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'admin') THEN
    CREATE ROLE admin LOGIN PASSWORD 'admin' IN ROLE koguja_user;
  ELSE
    ALTER ROLE admin LOGIN PASSWORD 'admin';
    GRANT koguja_user TO admin;
  END IF;
END
$$;

INSERT INTO users (username, congregation_id, is_superuser) SELECT 'admin', id, true FROM congregations;
INSERT INTO users_congregations (user_id, congregation_id, level)
  SELECT u.id, u.congregation_id, 2 FROM users u;
