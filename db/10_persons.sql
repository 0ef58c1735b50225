-- Koguja schema, persons part: persons, addresses, congregations, relationships, groups, users
-- and rights. Run by db/setup.sh as the database owner, before 20_events.sql.
--
-- Tables (plain names; the later files build on them):
--   deaneries (id, name)
--   address (id, country, county, city, street, house, postcode, phone, comment)
--   congregations (id, name, deanery_id, address_id, email)
--   nationalities (id, name), religions (id, name), citizenships (id, name)
--   persons (id, firstname, lastname, maiden_name, code, sex, birthdate, birthdate_fuzzy_end,
--            birthplace, deathdate, deathdate_fuzzy_end, marital_status, profession,
--            nationality_id, religion_id, citizenship_id, membercard, book, page, phone, email,
--            link, comment, most_recent_address_id, deleted, modified_comment, modified_on,
--            modified_by)
--   persons_address (id, person_id, address_id, valid_from, valid_to)
--   congregations_members (id, congregation_id, person_id, start_date, end_date)
--   congregations_persons (congregation_id, person_id, level)   -- a congregation's right on a person
--   fully_qualified (person_id, congregation_id, year)           -- full members, by update_fully_qualified
--   relationship_types (id, name)
--   relationships (id, person1_id, person2_id, type_id, comment, start_date, end_date)
--                                                                 -- type 1: person1 is the child
--   attributes (id, name), persons_attributes (person_id, attribute_id)
--   roles (id, name)
--   group_names (id, name), groups (id, congregation_id, group_name_id, name),
--   groups_members (id, group_id, person_id, role_id)
--   locations (id, congregation_id, name)
--   users (id, username, person_id, congregation_id, is_superuser)
--   users_congregations (user_id, congregation_id, level)
--
-- Rights: levels 0 read, 1 write, 2 admin. A user's level in a congregation comes from
-- users_congregations (a superuser has 2 everywhere); the level on a person is the best of
-- least(user's level in C, C's level on the person) over the congregations C holding the person.
-- Helpers for the other files: my_is_superuser(), my_cong_level(cong), my_person_level(person),
-- check_cong(cong, level), check_person(person, level). The user is current_user (the login role);
-- inside SECURITY DEFINER functions it is session_user.
--
-- Every login role is a member of koguja_user, which may read and write the tables and run the
-- functions; the write functions check the rights. create_user, modify_user and delete_user run
-- as koguja_owner (CREATEROLE). Functions never commit: the client does.

DO $$
BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'koguja_user') THEN
    CREATE ROLE koguja_user NOLOGIN;
  END IF;
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'koguja_owner') THEN
    CREATE ROLE koguja_owner NOLOGIN CREATEROLE;
  END IF;
END
$$;
GRANT koguja_user TO koguja_owner WITH ADMIN OPTION;

-- Objects created from here on by the setup user (in this and the later files) are usable by
-- every login role.
ALTER DEFAULT PRIVILEGES IN SCHEMA public GRANT SELECT, INSERT, UPDATE, DELETE ON TABLES TO koguja_user;
ALTER DEFAULT PRIVILEGES IN SCHEMA public GRANT USAGE, SELECT ON SEQUENCES TO koguja_user;
ALTER DEFAULT PRIVILEGES IN SCHEMA public GRANT EXECUTE ON FUNCTIONS TO koguja_user;
GRANT USAGE ON SCHEMA public TO koguja_user;

------------------------------------------------------------------------------------------------
-- Tables
------------------------------------------------------------------------------------------------

CREATE TABLE deaneries (
  id serial PRIMARY KEY,
  name text NOT NULL
);

CREATE TABLE address (
  id serial PRIMARY KEY,
  country text,
  county text,
  city text,
  street text,
  house text,
  postcode text,
  phone text,
  comment text
);

CREATE TABLE congregations (
  id serial PRIMARY KEY,
  name text NOT NULL,
  deanery_id integer REFERENCES deaneries,
  address_id integer REFERENCES address ON DELETE SET NULL,
  email text
);

CREATE TABLE nationalities (id serial PRIMARY KEY, name text NOT NULL);
CREATE TABLE religions (id serial PRIMARY KEY, name text NOT NULL);
CREATE TABLE citizenships (id serial PRIMARY KEY, name text NOT NULL);

CREATE TABLE persons (
  id serial PRIMARY KEY,
  firstname text,
  lastname text,
  maiden_name text,
  code text,
  sex integer,                      -- 0 male, 1 female
  birthdate date,
  birthdate_fuzzy_end date,         -- end of the range when only a period is known
  birthplace text,
  deathdate date,
  deathdate_fuzzy_end date,
  marital_status integer,           -- 0 single, 1 married, 2 divorced, 3 widow, 4 common-law
  profession text,
  nationality_id integer REFERENCES nationalities,
  religion_id integer REFERENCES religions,
  citizenship_id integer REFERENCES citizenships,
  membercard text,
  book text,
  page text,
  phone text,
  email text,
  link text,
  comment text,
  most_recent_address_id integer REFERENCES address ON DELETE SET NULL,
  deleted boolean NOT NULL DEFAULT false,
  modified_comment text,
  modified_on timestamp(3) NOT NULL DEFAULT now(),
  modified_by text NOT NULL DEFAULT current_user
);
CREATE INDEX persons_names ON persons (lower(lastname), lower(firstname));

CREATE TABLE persons_address (
  id serial PRIMARY KEY,
  person_id integer REFERENCES persons ON DELETE CASCADE,
  address_id integer NOT NULL REFERENCES address ON DELETE CASCADE,
  valid_from date,
  valid_to date
);
CREATE INDEX persons_address_person ON persons_address (person_id);
CREATE INDEX persons_address_address ON persons_address (address_id);

CREATE TABLE congregations_members (
  id serial PRIMARY KEY,
  congregation_id integer NOT NULL REFERENCES congregations,
  person_id integer NOT NULL REFERENCES persons ON DELETE CASCADE,
  start_date date,
  end_date date                     -- NULL: current membership
);
CREATE INDEX congregations_members_person ON congregations_members (person_id);

CREATE TABLE congregations_persons (
  congregation_id integer NOT NULL REFERENCES congregations ON DELETE CASCADE,
  person_id integer NOT NULL REFERENCES persons ON DELETE CASCADE,
  level integer NOT NULL,
  PRIMARY KEY (congregation_id, person_id)
);
CREATE INDEX congregations_persons_person ON congregations_persons (person_id);

CREATE TABLE fully_qualified (
  person_id integer NOT NULL REFERENCES persons ON DELETE CASCADE,
  congregation_id integer NOT NULL REFERENCES congregations ON DELETE CASCADE,
  year integer NOT NULL,
  PRIMARY KEY (person_id, congregation_id, year)
);

CREATE TABLE relationship_types (
  id integer PRIMARY KEY,
  name text NOT NULL
);

CREATE TABLE relationships (
  id serial PRIMARY KEY,
  person1_id integer NOT NULL REFERENCES persons ON DELETE CASCADE,
  person2_id integer NOT NULL REFERENCES persons ON DELETE CASCADE,
  type_id integer REFERENCES relationship_types,
  comment text,
  start_date date,
  end_date date                     -- NULL: current relationship
);
CREATE INDEX relationships_person1 ON relationships (person1_id);
CREATE INDEX relationships_person2 ON relationships (person2_id);

CREATE TABLE attributes (id serial PRIMARY KEY, name text NOT NULL);
CREATE TABLE persons_attributes (
  person_id integer NOT NULL REFERENCES persons ON DELETE CASCADE,
  attribute_id integer NOT NULL REFERENCES attributes ON DELETE CASCADE,
  PRIMARY KEY (person_id, attribute_id)
);

CREATE TABLE roles (id serial PRIMARY KEY, name text NOT NULL);

CREATE TABLE group_names (id serial PRIMARY KEY, name text NOT NULL);
CREATE TABLE groups (
  id serial PRIMARY KEY,
  congregation_id integer NOT NULL REFERENCES congregations,
  group_name_id integer REFERENCES group_names,
  name text NOT NULL
);
CREATE TABLE groups_members (
  id serial PRIMARY KEY,
  group_id integer NOT NULL REFERENCES groups ON DELETE CASCADE,
  person_id integer NOT NULL REFERENCES persons ON DELETE CASCADE,
  role_id integer REFERENCES roles ON DELETE SET NULL,
  UNIQUE (group_id, person_id)
);

CREATE TABLE locations (
  id serial PRIMARY KEY,
  congregation_id integer REFERENCES congregations,
  name text NOT NULL
);

CREATE TABLE users (
  id serial PRIMARY KEY,
  username text NOT NULL UNIQUE,    -- the login role
  person_id integer REFERENCES persons ON DELETE SET NULL,
  congregation_id integer REFERENCES congregations,
  is_superuser boolean NOT NULL DEFAULT false
);

CREATE TABLE users_congregations (
  user_id integer NOT NULL REFERENCES users ON DELETE CASCADE,
  congregation_id integer NOT NULL REFERENCES congregations ON DELETE CASCADE,
  level integer NOT NULL,
  PRIMARY KEY (user_id, congregation_id)
);

------------------------------------------------------------------------------------------------
-- Rights helpers
------------------------------------------------------------------------------------------------

/** True when the given role is a superuser of the program (or of PostgreSQL). */
CREATE FUNCTION user_is_superuser(p_user name) RETURNS boolean
LANGUAGE sql STABLE AS $$
  SELECT coalesce((SELECT is_superuser FROM users WHERE username = p_user), false)
      OR coalesce((SELECT rolsuper FROM pg_roles WHERE rolname = p_user), false)
$$;

/** The given role's level in a congregation: 2 for a superuser, NULL for no right. */
CREATE FUNCTION user_cong_level(p_user name, p_congregation_id integer) RETURNS integer
LANGUAGE sql STABLE AS $$
  SELECT CASE WHEN user_is_superuser(p_user) THEN 2
         ELSE (SELECT uc.level FROM users_congregations uc JOIN users u ON u.id = uc.user_id
                WHERE u.username = p_user AND uc.congregation_id = p_congregation_id) END
$$;

CREATE FUNCTION my_is_superuser() RETURNS boolean
LANGUAGE sql STABLE AS $$ SELECT user_is_superuser(current_user) $$;

CREATE FUNCTION my_cong_level(p_congregation_id integer) RETURNS integer
LANGUAGE sql STABLE AS $$ SELECT user_cong_level(current_user, p_congregation_id) $$;

/** The current user's level on a person, through the congregations holding the person. */
CREATE FUNCTION my_person_level(p_person_id integer) RETURNS integer
LANGUAGE sql STABLE AS $$
  SELECT CASE WHEN my_is_superuser() THEN 2
         ELSE (SELECT max(least(cp.level, uc.level))
                 FROM congregations_persons cp
                 JOIN users_congregations uc ON uc.congregation_id = cp.congregation_id
                 JOIN users u ON u.id = uc.user_id
                WHERE cp.person_id = p_person_id AND u.username = current_user) END
$$;

/** Raises insufficient_privilege unless the current user has the level in the congregation. */
CREATE FUNCTION check_cong(p_congregation_id integer, p_level integer) RETURNS void
LANGUAGE plpgsql STABLE AS $$
BEGIN
  IF coalesce(my_cong_level(p_congregation_id), -1) < p_level THEN
    RAISE EXCEPTION 'no right % in congregation %', p_level, p_congregation_id
      USING ERRCODE = 'insufficient_privilege';
  END IF;
END
$$;

/** Raises insufficient_privilege unless the current user has the level on the person. */
CREATE FUNCTION check_person(p_person_id integer, p_level integer) RETURNS void
LANGUAGE plpgsql STABLE AS $$
BEGIN
  IF coalesce(my_person_level(p_person_id), -1) < p_level THEN
    RAISE EXCEPTION 'no right % on person %', p_level, p_person_id
      USING ERRCODE = 'insufficient_privilege';
  END IF;
END
$$;

CREATE FUNCTION check_superuser() RETURNS void
LANGUAGE plpgsql STABLE AS $$
BEGIN
  IF NOT my_is_superuser() THEN
    RAISE EXCEPTION 'only a superuser may do this' USING ERRCODE = 'insufficient_privilege';
  END IF;
END
$$;

------------------------------------------------------------------------------------------------
-- Views
------------------------------------------------------------------------------------------------

CREATE VIEW v_congregations AS
  SELECT id, name, address_id, email, deanery_id FROM congregations;

/** The congregations the current user may work in. */
CREATE VIEW v_my_congregations AS
  SELECT * FROM v_congregations WHERE my_cong_level(id) IS NOT NULL;

CREATE VIEW v_address AS
  SELECT id, country, county, city, street, house, postcode, phone, comment FROM address;

CREATE VIEW v_persons_address AS
  SELECT id, person_id, address_id, valid_from, valid_to FROM persons_address;

/** Every person that is not deleted, with the most recent address and current congregation. */
CREATE VIEW v_persons AS
  SELECT p.id, p.firstname, p.lastname, p.maiden_name, p.code, p.sex,
         p.birthdate, p.birthdate_fuzzy_end, p.birthplace, p.deathdate, p.deathdate_fuzzy_end,
         p.marital_status, p.profession, p.nationality_id, p.religion_id, p.citizenship_id,
         p.membercard, p.book, p.page, p.phone, p.email AS "e-mail", p.link, p.comment,
         p.most_recent_address_id, p.modified_comment, p.modified_on, p.modified_by,
         a.street, a.house, a.postcode, a.city, a.county,
         (SELECT cm.congregation_id FROM congregations_members cm
           WHERE cm.person_id = p.id AND cm.end_date IS NULL
           ORDER BY cm.start_date DESC NULLS LAST, cm.id DESC LIMIT 1) AS congregation_id
    FROM persons p LEFT JOIN address a ON a.id = p.most_recent_address_id
   WHERE NOT p.deleted;

/** The persons the current user may read. */
CREATE VIEW v_my_persons AS
  SELECT v.* FROM v_persons v
   WHERE (SELECT my_is_superuser())
      OR EXISTS (SELECT 1 FROM congregations_persons cp
                   JOIN users_congregations uc ON uc.congregation_id = cp.congregation_id
                   JOIN users u ON u.id = uc.user_id
                  WHERE cp.person_id = v.id AND u.username = current_user);

CREATE VIEW v_relationship_types AS SELECT id, name FROM relationship_types;

/** Current relationships (no end date). */
CREATE VIEW v_relationships AS
  SELECT id, person1_id, person2_id, type_id, comment, start_date
    FROM relationships
   WHERE end_date IS NULL;

CREATE VIEW v_nationalities AS SELECT id, name FROM nationalities;
CREATE VIEW v_religions AS SELECT id, name FROM religions;
CREATE VIEW v_citizenships AS SELECT id, name FROM citizenships;
CREATE VIEW v_attributes AS SELECT id, name FROM attributes;
CREATE VIEW v_roles AS SELECT id, name FROM roles;
CREATE VIEW v_locations AS SELECT id, name, congregation_id FROM locations;

CREATE VIEW v_groups AS
  SELECT id, congregation_id, group_name_id, name FROM groups;

CREATE VIEW v_groups_members AS
  SELECT id, group_id, person_id, role_id FROM groups_members;

/** Users; admin_access tells whether the current user administers that user. */
CREATE VIEW v_my_users AS
  SELECT u.id, u.username, u.person_id, CASE WHEN u.is_superuser THEN 1 ELSE 0 END AS access_level,
         u.congregation_id,
         (my_is_superuser() OR (NOT u.is_superuser AND my_cong_level(u.congregation_id) = 2)) AS admin_access
    FROM users u;

/** Every user's rights in the congregations the current user administers. */
CREATE VIEW v_user_cong_admin_access AS
  SELECT c.id AS congregation_id, c.name AS congregation_name, u.id AS user_id,
         (uc.level >= 0) IS TRUE AS read_access,
         (uc.level >= 1) IS TRUE AS write_access,
         (uc.level >= 2) IS TRUE AS admin_access
    FROM users u CROSS JOIN congregations c
    LEFT JOIN users_congregations uc ON uc.user_id = u.id AND uc.congregation_id = c.id
   WHERE my_cong_level(c.id) = 2;

/** Persons who are users, with the user's congregation. */
CREATE VIEW v_cong_users_persons AS
  SELECT p.id, p.firstname, p.lastname, p.birthdate, u.congregation_id
    FROM users u JOIN persons p ON p.id = u.person_id
   WHERE NOT p.deleted;

------------------------------------------------------------------------------------------------
-- Users and rights
------------------------------------------------------------------------------------------------

/** Creates a user and its login role (member of koguja_user); returns the user's id. */
CREATE FUNCTION create_user(p_congregation_id integer, p_person_id integer, p_username text,
                            p_superuser boolean, p_password text) RETURNS integer
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
DECLARE
  v_name text := lower(p_username);
  v_id integer;
BEGIN
  IF coalesce(user_cong_level(session_user, p_congregation_id), -1) < 2
     OR (p_superuser AND NOT user_is_superuser(session_user)) THEN
    RAISE EXCEPTION 'no right to create user %', v_name USING ERRCODE = 'insufficient_privilege';
  END IF;
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = v_name) THEN
    EXECUTE format('CREATE ROLE %I LOGIN PASSWORD %L IN ROLE koguja_user', v_name, p_password);
  ELSIF pg_has_role(v_name, 'koguja_user', 'MEMBER') AND NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = v_name AND rolsuper) THEN
    -- a login role left by an earlier database of this cluster
    EXECUTE format('ALTER ROLE %I LOGIN PASSWORD %L', v_name, p_password);
  ELSE
    RAISE EXCEPTION 'role % exists', v_name USING ERRCODE = 'duplicate_object';
  END IF;
  INSERT INTO users (username, person_id, congregation_id, is_superuser)
    VALUES (v_name, p_person_id, p_congregation_id, p_superuser)
    RETURNING id INTO v_id;
  RETURN v_id;
END
$$;
ALTER FUNCTION create_user(integer, integer, text, boolean, text) OWNER TO koguja_owner;

/** Changes a user; a NULL password keeps the old one. Returns the user's id. */
CREATE FUNCTION modify_user(p_id integer, p_password text, p_congregation_id integer,
                            p_person_id integer, p_superuser boolean) RETURNS integer
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
DECLARE
  u users%ROWTYPE;
BEGIN
  SELECT * INTO u FROM users WHERE id = p_id;
  IF NOT user_is_superuser(session_user)
     AND (u.is_superuser OR p_superuser
          OR coalesce(user_cong_level(session_user, u.congregation_id), -1) < 2
          OR coalesce(user_cong_level(session_user, p_congregation_id), -1) < 2) THEN
    RAISE EXCEPTION 'no right to change user %', u.username USING ERRCODE = 'insufficient_privilege';
  END IF;
  IF p_password IS NOT NULL THEN
    EXECUTE format('ALTER ROLE %I PASSWORD %L', u.username, p_password);
  END IF;
  UPDATE users SET congregation_id = p_congregation_id, person_id = p_person_id,
                   is_superuser = p_superuser
   WHERE id = p_id;
  RETURN p_id;
END
$$;
ALTER FUNCTION modify_user(integer, text, integer, integer, boolean) OWNER TO koguja_owner;

/** Deletes a user and its login role. */
CREATE FUNCTION delete_user(p_id integer) RETURNS void
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
DECLARE
  u users%ROWTYPE;
BEGIN
  SELECT * INTO u FROM users WHERE id = p_id;
  IF NOT FOUND THEN
    RETURN;
  END IF;
  IF NOT user_is_superuser(session_user)
     AND (u.is_superuser OR coalesce(user_cong_level(session_user, u.congregation_id), -1) < 2) THEN
    RAISE EXCEPTION 'no right to delete user %', u.username USING ERRCODE = 'insufficient_privilege';
  END IF;
  DELETE FROM users WHERE id = p_id;
  EXECUTE format('DROP ROLE IF EXISTS %I', u.username);
END
$$;
ALTER FUNCTION delete_user(integer) OWNER TO koguja_owner;

/** Sets a user's level in a congregation (0 read, 1 write, 2 admin, NULL none). */
CREATE FUNCTION set_user_cong(p_user_id integer, p_congregation_id integer, p_level integer)
RETURNS void LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(p_congregation_id, 2);
  IF p_level IS NULL THEN
    DELETE FROM users_congregations WHERE user_id = p_user_id AND congregation_id = p_congregation_id;
  ELSE
    INSERT INTO users_congregations (user_id, congregation_id, level)
      VALUES (p_user_id, p_congregation_id, p_level)
      ON CONFLICT (user_id, congregation_id) DO UPDATE SET level = EXCLUDED.level;
  END IF;
END
$$;

/** Sets a congregation's level on a person (0 read, 1 write, 2 admin, NULL none). */
CREATE FUNCTION set_cong_person(p_congregation_id integer, p_person_id integer, p_level integer)
RETURNS void LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_person(p_person_id, 2);
  IF p_level IS NULL THEN
    DELETE FROM congregations_persons WHERE congregation_id = p_congregation_id AND person_id = p_person_id;
  ELSE
    INSERT INTO congregations_persons (congregation_id, person_id, level)
      VALUES (p_congregation_id, p_person_id, p_level)
      ON CONFLICT (congregation_id, person_id) DO UPDATE SET level = EXCLUDED.level;
  END IF;
END
$$;

------------------------------------------------------------------------------------------------
-- Roles
------------------------------------------------------------------------------------------------

CREATE FUNCTION create_role(p_name text) RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer;
BEGIN
  PERFORM check_superuser();
  INSERT INTO roles (name) VALUES (p_name) RETURNING id INTO v_id;
  RETURN v_id;
END
$$;

CREATE FUNCTION modify_role(p_id integer, p_name text) RETURNS integer
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_superuser();
  UPDATE roles SET name = p_name WHERE id = p_id;
  RETURN p_id;
END
$$;

CREATE FUNCTION delete_role(p_id integer) RETURNS integer
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_superuser();
  DELETE FROM roles WHERE id = p_id;
  RETURN p_id;
END
$$;

------------------------------------------------------------------------------------------------
-- Persons
------------------------------------------------------------------------------------------------

/** Creates a person in a congregation, which becomes the person's congregation with admin right. */
CREATE FUNCTION create_person(p_congregation_id integer, p_firstname text, p_lastname text,
    p_maiden_name text, p_code text, p_sex integer, p_birthdate date, p_birthdate_fuzzy_end date,
    p_birthplace text, p_deathdate date, p_deathdate_fuzzy_end date, p_marital_status integer,
    p_profession text, p_nationality_id integer, p_religion_id integer, p_membercard text,
    p_book text, p_page text, p_phone text, p_email text, p_link text, p_comment text,
    p_modified_comment text) RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer;
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  INSERT INTO persons (firstname, lastname, maiden_name, code, sex, birthdate, birthdate_fuzzy_end,
      birthplace, deathdate, deathdate_fuzzy_end, marital_status, profession, nationality_id,
      religion_id, membercard, book, page, phone, email, link, comment, modified_comment)
    VALUES (p_firstname, p_lastname, p_maiden_name, p_code, p_sex, p_birthdate, p_birthdate_fuzzy_end,
      p_birthplace, p_deathdate, p_deathdate_fuzzy_end, p_marital_status, p_profession, p_nationality_id,
      p_religion_id, p_membercard, p_book, p_page, p_phone, p_email, p_link, p_comment, p_modified_comment)
    RETURNING id INTO v_id;
  INSERT INTO congregations_persons (congregation_id, person_id, level) VALUES (p_congregation_id, v_id, 2);
  INSERT INTO congregations_members (congregation_id, person_id, start_date)
    VALUES (p_congregation_id, v_id, current_date);
  RETURN v_id;
END
$$;

CREATE FUNCTION modify_person(p_id integer, p_firstname text, p_lastname text,
    p_maiden_name text, p_code text, p_sex integer, p_birthdate date, p_birthdate_fuzzy_end date,
    p_birthplace text, p_deathdate date, p_deathdate_fuzzy_end date, p_marital_status integer,
    p_profession text, p_nationality_id integer, p_religion_id integer, p_membercard text,
    p_book text, p_page text, p_phone text, p_email text, p_link text, p_comment text,
    p_modified_comment text) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_person(p_id, 1);
  UPDATE persons SET firstname = p_firstname, lastname = p_lastname, maiden_name = p_maiden_name,
      code = p_code, sex = p_sex, birthdate = p_birthdate, birthdate_fuzzy_end = p_birthdate_fuzzy_end,
      birthplace = p_birthplace, deathdate = p_deathdate, deathdate_fuzzy_end = p_deathdate_fuzzy_end,
      marital_status = p_marital_status, profession = p_profession, nationality_id = p_nationality_id,
      religion_id = p_religion_id, membercard = p_membercard, book = p_book, page = p_page,
      phone = p_phone, email = p_email, link = p_link, comment = p_comment,
      modified_comment = p_modified_comment, modified_on = now(), modified_by = current_user
   WHERE id = p_id;
END
$$;

/** Marks a person deleted (admin right on the person). */
CREATE FUNCTION delete_person(p_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_person(p_id, 2);
  UPDATE persons SET deleted = true, modified_on = now(), modified_by = current_user WHERE id = p_id;
END
$$;

/** Moves a person's memberships and congregation rights to another person (merge). */
CREATE FUNCTION alter_person_congregations(p_from_id integer, p_to_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_person(p_from_id, 2);
  PERFORM check_person(p_to_id, 1);
  UPDATE congregations_members m SET person_id = p_to_id
   WHERE m.person_id = p_from_id
     AND NOT EXISTS (SELECT 1 FROM congregations_members t
                      WHERE t.person_id = p_to_id AND t.congregation_id = m.congregation_id
                        AND t.end_date IS NULL AND m.end_date IS NULL);
  INSERT INTO congregations_persons (congregation_id, person_id, level)
    SELECT congregation_id, p_to_id, level FROM congregations_persons WHERE person_id = p_from_id
    ON CONFLICT (congregation_id, person_id)
      DO UPDATE SET level = greatest(congregations_persons.level, EXCLUDED.level);
END
$$;

/** Persons (of all congregations) with these names and birth date, other than p_exclude_id:
 * the name of each one's congregation. */
CREATE FUNCTION f_duplicate_persons_congregations(p_firstname text, p_lastname text,
    p_birthdate date, p_exclude_id integer) RETURNS SETOF text
LANGUAGE sql STABLE AS $$
  SELECT coalesce(c.name, '')
    FROM v_persons p LEFT JOIN congregations c ON c.id = p.congregation_id
   WHERE lower(p.firstname) = lower(p_firstname) AND lower(p.lastname) = lower(p_lastname)
     AND p.birthdate = p_birthdate AND p.id IS DISTINCT FROM p_exclude_id
   ORDER BY 1
$$;

------------------------------------------------------------------------------------------------
-- Addresses
------------------------------------------------------------------------------------------------

/** Points persons.most_recent_address_id at the person's latest address that has not ended. */
CREATE FUNCTION refresh_recent_address(p_person_id integer) RETURNS void
LANGUAGE sql AS $$
  UPDATE persons SET most_recent_address_id =
      (SELECT pa.address_id FROM persons_address pa
        WHERE pa.person_id = p_person_id AND (pa.valid_to IS NULL OR pa.valid_to >= current_date)
        ORDER BY pa.valid_from DESC NULLS LAST, pa.id DESC LIMIT 1)
   WHERE id = p_person_id;
$$;

CREATE FUNCTION create_person_address(p_person_id integer, p_address_id integer, p_valid_from date,
    p_valid_to date, p_congregation_id integer) RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer;
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  INSERT INTO persons_address (person_id, address_id, valid_from, valid_to)
    VALUES (p_person_id, p_address_id, p_valid_from, p_valid_to) RETURNING id INTO v_id;
  PERFORM refresh_recent_address(p_person_id);
  RETURN v_id;
END
$$;

CREATE FUNCTION modify_person_address(p_id integer, p_valid_from date, p_valid_to date,
    p_person_id integer, p_congregation_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  UPDATE persons_address SET valid_from = p_valid_from, valid_to = p_valid_to, person_id = p_person_id
   WHERE id = p_id;
  PERFORM refresh_recent_address(p_person_id);
END
$$;

/** Removes a person's link to an address (p_id is the link's id). */
CREATE FUNCTION delete_person_address(p_id integer, p_congregation_id integer) RETURNS void
LANGUAGE plpgsql AS $$
DECLARE
  v_person_id integer;
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  DELETE FROM persons_address WHERE id = p_id RETURNING person_id INTO v_person_id;
  PERFORM refresh_recent_address(v_person_id);
END
$$;

/** Sets the validity of an address for every person on it. */
CREATE FUNCTION modify_persons_addresses(p_address_id integer, p_valid_from date, p_valid_to date,
    p_congregation_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  UPDATE persons_address SET valid_from = p_valid_from, valid_to = p_valid_to
   WHERE address_id = p_address_id;
  PERFORM refresh_recent_address(person_id) FROM persons_address WHERE address_id = p_address_id;
END
$$;

/** Moves every address link of a person to another person (merge). */
CREATE FUNCTION modify_address_person(p_old_person_id integer, p_new_person_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_person(p_old_person_id, 1);
  PERFORM check_person(p_new_person_id, 1);
  UPDATE persons_address SET person_id = p_new_person_id WHERE person_id = p_old_person_id;
  PERFORM refresh_recent_address(p_old_person_id);
  PERFORM refresh_recent_address(p_new_person_id);
END
$$;

/** Makes the address the person's current one: ends the person's other open links and links
 * the address from today, unless it already is linked and open. */
CREATE FUNCTION set_person_address(p_person_id integer, p_address_id integer,
    p_congregation_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  UPDATE persons_address SET valid_to = current_date - 1
   WHERE person_id = p_person_id AND address_id <> p_address_id
     AND (valid_to IS NULL OR valid_to >= current_date);
  IF NOT EXISTS (SELECT 1 FROM persons_address
                  WHERE person_id = p_person_id AND address_id = p_address_id
                    AND (valid_to IS NULL OR valid_to >= current_date)) THEN
    INSERT INTO persons_address (person_id, address_id, valid_from)
      VALUES (p_person_id, p_address_id, current_date);
  END IF;
  PERFORM refresh_recent_address(p_person_id);
END
$$;

/** Deletes an address with every person's link to it. */
CREATE FUNCTION delete_address(p_id integer, p_congregation_id integer) RETURNS void
LANGUAGE plpgsql AS $$
DECLARE
  v_persons integer[];
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  SELECT array_agg(DISTINCT person_id) INTO v_persons FROM persons_address WHERE address_id = p_id;
  DELETE FROM address WHERE id = p_id;
  PERFORM refresh_recent_address(x) FROM unnest(v_persons) AS x;
END
$$;

------------------------------------------------------------------------------------------------
-- Relationships
------------------------------------------------------------------------------------------------

/** The current relationship between two persons, in either direction. */
CREATE FUNCTION f_get_relationship(p_person1_id integer, p_person2_id integer)
RETURNS SETOF v_relationships LANGUAGE sql STABLE AS $$
  SELECT * FROM v_relationships
   WHERE (person1_id = p_person1_id AND person2_id = p_person2_id)
      OR (person1_id = p_person2_id AND person2_id = p_person1_id)
   ORDER BY (person1_id = p_person1_id) DESC, id
$$;

/** Creates the current person1 -> person2 relationship, or changes its type and comment. */
CREATE FUNCTION set_relationship(p_congregation_id integer, p_person1_id integer,
    p_person2_id integer, p_type_id integer, p_comment text) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  UPDATE relationships SET type_id = p_type_id, comment = p_comment
   WHERE person1_id = p_person1_id AND person2_id = p_person2_id AND end_date IS NULL;
  IF NOT FOUND THEN
    INSERT INTO relationships (person1_id, person2_id, type_id, comment, start_date)
      VALUES (p_person1_id, p_person2_id, p_type_id, p_comment, current_date);
  END IF;
END
$$;

/** Ends the current person1 -> person2 relationship today. */
CREATE FUNCTION end_relationship(p_congregation_id integer, p_person1_id integer,
    p_person2_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  UPDATE relationships SET end_date = current_date
   WHERE person1_id = p_person1_id AND person2_id = p_person2_id AND end_date IS NULL;
END
$$;

------------------------------------------------------------------------------------------------
-- Groups
------------------------------------------------------------------------------------------------

CREATE FUNCTION create_group(p_congregation_id integer, p_group_name_id integer, p_name text)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
  v_id integer;
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  INSERT INTO groups (congregation_id, group_name_id, name)
    VALUES (p_congregation_id, p_group_name_id, p_name) RETURNING id INTO v_id;
  RETURN v_id;
END
$$;

/** Makes the person a member of the group with the role, or removes the membership. */
CREATE FUNCTION set_group_member(p_group_id integer, p_person_id integer, p_role_id integer,
    p_is_member boolean) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong((SELECT congregation_id FROM groups WHERE id = p_group_id), 1);
  IF p_is_member THEN
    INSERT INTO groups_members (group_id, person_id, role_id) VALUES (p_group_id, p_person_id, p_role_id)
      ON CONFLICT (group_id, person_id) DO UPDATE SET role_id = EXCLUDED.role_id;
  ELSE
    DELETE FROM groups_members WHERE group_id = p_group_id AND person_id = p_person_id;
  END IF;
END
$$;

------------------------------------------------------------------------------------------------
-- Full members
------------------------------------------------------------------------------------------------

/** Refreshes fully_qualified for this and last year: a member of a congregation who donated to
 * it during the year. Skipped while another session's refresh is uncommitted, so that logins
 * never wait for each other. */
CREATE FUNCTION update_fully_qualified() RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  IF NOT pg_try_advisory_xact_lock(hashtext('update_fully_qualified')) THEN
    RETURN;
  END IF;
  WITH n AS (
    SELECT DISTINCT m.person_id, m.congregation_id, y.year
      FROM generate_series(extract(year FROM current_date)::integer - 1,
                           extract(year FROM current_date)::integer) AS y(year)
      JOIN congregations_members m
        ON (m.start_date IS NULL OR extract(year FROM m.start_date) <= y.year)
       AND (m.end_date IS NULL OR extract(year FROM m.end_date) >= y.year)
      JOIN donations d
        ON d.person_id = m.person_id AND d.congregation_id = m.congregation_id
       AND extract(year FROM d.donation_date) = y.year
  ), gone AS (
    DELETE FROM fully_qualified f
     WHERE f.year >= extract(year FROM current_date)::integer - 1
       AND NOT EXISTS (SELECT 1 FROM n WHERE n.person_id = f.person_id
                          AND n.congregation_id = f.congregation_id AND n.year = f.year)
  )
  INSERT INTO fully_qualified (person_id, congregation_id, year)
    SELECT person_id, congregation_id, year FROM n ON CONFLICT DO NOTHING;
END
$$;
