-- Koguja schema, administration part: the name lists edited from the Admin menu and the
-- congregations' deanery, e-mail and address. Run after 20_events.sql.

CREATE VIEW v_deaneries AS SELECT id, name FROM deaneries;
CREATE VIEW v_group_names AS SELECT id, name FROM group_names;
CREATE VIEW v_donation_types AS SELECT id, name FROM donation_types;
CREATE VIEW v_donation_intended_uses AS SELECT id, congregation_id, name FROM donation_intended_uses;

/** Adds (p_id NULL), renames or, with a NULL name, deletes a row of a name list; returns its id.
 * The lists shared by all congregations need a superuser; a congregation's groups and donation
 * intended uses need the write right there (a new row belongs to p_congregation_id). */
CREATE FUNCTION set_name(p_table text, p_id integer, p_name text, p_congregation_id integer)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
  v_id integer := p_id;
  v_of_cong boolean := p_table IN ('groups', 'donation_intended_uses');
BEGIN
  IF v_of_cong THEN
    IF p_id IS NOT NULL THEN
      EXECUTE format('SELECT congregation_id FROM %I WHERE id = $1', p_table)
        INTO p_congregation_id USING p_id;
    END IF;
    PERFORM check_cong(p_congregation_id, 1);
  ELSIF p_table IN ('attributes', 'group_names', 'donation_types') THEN
    PERFORM check_superuser();
  ELSE
    RAISE EXCEPTION 'no name list %', p_table;
  END IF;
  IF p_id IS NULL AND v_of_cong THEN
    EXECUTE format('INSERT INTO %I (congregation_id, name) VALUES ($1, $2) RETURNING id', p_table)
      INTO v_id USING p_congregation_id, p_name;
  ELSIF p_id IS NULL THEN
    EXECUTE format('INSERT INTO %I (name) VALUES ($1) RETURNING id', p_table) INTO v_id USING p_name;
  ELSIF p_name IS NULL THEN
    EXECUTE format('DELETE FROM %I WHERE id = $1', p_table) USING p_id;
  ELSE
    EXECUTE format('UPDATE %I SET name = $1 WHERE id = $2', p_table) USING p_name, p_id;
  END IF;
  RETURN v_id;
END
$$;

/** Changes a congregation's deanery, e-mail and address (superuser only). */
CREATE FUNCTION modify_congregation(p_id integer, p_deanery_id integer, p_email text,
    p_address_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_superuser();
  UPDATE congregations SET deanery_id = p_deanery_id, email = p_email, address_id = p_address_id
   WHERE id = p_id;
END
$$;
