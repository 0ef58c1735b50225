-- Koguja schema, person editing: writing addresses and a person's citizenship, and the first
-- choices of the person editor's lists. Run by db/setup.sh after 20_events.sql.

/** Saves a new address (write right in the congregation). */
CREATE FUNCTION create_address(p_congregation_id integer, p_country text, p_county text,
    p_city text, p_street text, p_house text, p_postcode text, p_phone text, p_comment text)
    RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer;
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  INSERT INTO address (country, county, city, street, house, postcode, phone, comment)
    VALUES (p_country, p_county, p_city, p_street, p_house, p_postcode, p_phone, p_comment)
    RETURNING id INTO v_id;
  RETURN v_id;
END
$$;

/** Changes an address, for every person using it (write right in the congregation). */
CREATE FUNCTION modify_address(p_id integer, p_congregation_id integer, p_country text,
    p_county text, p_city text, p_street text, p_house text, p_postcode text, p_phone text,
    p_comment text) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(p_congregation_id, 1);
  UPDATE address SET country = p_country, county = p_county, city = p_city, street = p_street,
      house = p_house, postcode = p_postcode, phone = p_phone, comment = p_comment
   WHERE id = p_id;
END
$$;

/** Sets a person's citizenship (write right on the person). */
CREATE FUNCTION set_person_citizenship(p_person_id integer, p_citizenship_id integer)
    RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_person(p_person_id, 1);
  UPDATE persons SET citizenship_id = p_citizenship_id WHERE id = p_person_id;
END
$$;

INSERT INTO nationalities (name) VALUES ('Estonian'), ('Russian'), ('Finnish'), ('Latvian');
INSERT INTO religions (name) VALUES ('Lutheran'), ('Orthodox'), ('Catholic'), ('Baptist');
INSERT INTO citizenships (name) VALUES ('Estonia'), ('Russia'), ('Finland'), ('Latvia');
