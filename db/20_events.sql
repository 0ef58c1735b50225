-- Koguja schema, events part: baptisms, confirmations, funerals and weddings with their
-- participants, donations with their types, intended uses and history. Run by db/setup.sh after
-- 10_persons.sql, whose tables, rights helpers (my_cong_level, check_cong) and default grants to
-- koguja_user it builds on.
--
-- Tables:
--   baptisms, confirmations, funerals (id, congregation_id, person_id, state, doc_nr,
--     application_date, event_date, event_fuzzy_date, event_start, event_end, location_id,
--     modified_comment, modified_on, modified_by; baptisms also is_god_father; funerals also
--     death_date, death_place, death_cert_no, burial_permission, is_reburial)
--   weddings (the same event columns, bride_id, groom_id and the wedding's own columns)
--   <kind>s_participants (id, <kind>_id, person_id, role_id)
--   donation_types (id, name), donation_intended_uses (id, congregation_id, name)
--   donations (id, congregation_id, person_id, group_id, donation_type_id, intended_use_id,
--     amount, donation_date, doc_nr, payment_method, comment, modified_comment, modified_on,
--     modified_by); a donation of neither a person nor a group is anonymous
--   donations_history (history_id, history_date, history_by and the donation's columns): each
--     version of a donation as it was before a change or deletion
--
-- Reads go through the v_my_* views: the rows of the congregations in which the current user has
-- a right. Writes go through the functions below, which check the right in the row's congregation
-- (write 1; delete 2). Event states: 0 applied, 1 registered, 2 performed, 3 cancelled.

------------------------------------------------------------------------------------------------
-- Events
------------------------------------------------------------------------------------------------

CREATE TABLE baptisms (
  id serial PRIMARY KEY,
  congregation_id integer NOT NULL REFERENCES congregations,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  state integer,
  doc_nr text,
  application_date date,
  event_date date,
  event_fuzzy_date date,            -- end of the range when only a period is known
  event_start time,
  event_end time,
  location_id integer REFERENCES locations ON DELETE SET NULL,
  is_god_father boolean NOT NULL DEFAULT false,
  modified_comment text,
  modified_on timestamp(3) NOT NULL DEFAULT now(),
  modified_by text NOT NULL DEFAULT current_user
);
CREATE INDEX baptisms_person ON baptisms (person_id);

CREATE TABLE confirmations (
  id serial PRIMARY KEY,
  congregation_id integer NOT NULL REFERENCES congregations,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  state integer,
  doc_nr text,
  application_date date,
  event_date date,
  event_fuzzy_date date,
  event_start time,
  event_end time,
  location_id integer REFERENCES locations ON DELETE SET NULL,
  modified_comment text,
  modified_on timestamp(3) NOT NULL DEFAULT now(),
  modified_by text NOT NULL DEFAULT current_user
);
CREATE INDEX confirmations_person ON confirmations (person_id);

CREATE TABLE funerals (
  id serial PRIMARY KEY,
  congregation_id integer NOT NULL REFERENCES congregations,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  state integer,
  doc_nr text,
  application_date date,
  event_date date,
  event_fuzzy_date date,
  event_start time,
  event_end time,
  location_id integer REFERENCES locations ON DELETE SET NULL,
  death_date date,
  death_place text,
  death_cert_no text,
  burial_permission boolean NOT NULL DEFAULT false,
  is_reburial boolean NOT NULL DEFAULT false,
  modified_comment text,
  modified_on timestamp(3) NOT NULL DEFAULT now(),
  modified_by text NOT NULL DEFAULT current_user
);
CREATE INDEX funerals_person ON funerals (person_id);

CREATE TABLE weddings (
  id serial PRIMARY KEY,
  congregation_id integer NOT NULL REFERENCES congregations,
  bride_id integer REFERENCES persons ON DELETE SET NULL,
  groom_id integer REFERENCES persons ON DELETE SET NULL,
  state integer,
  doc_nr text,
  application_date date,
  event_date date,
  event_fuzzy_date date,
  event_start time,
  event_end time,
  location_id integer REFERENCES locations ON DELETE SET NULL,
  marriage_registered boolean NOT NULL DEFAULT false,
  marriage_convention_verified boolean NOT NULL DEFAULT false,
  registration_date date,           -- the civil registration of the marriage
  registration_place text,
  cert_no text,
  legitimation text,
  comment text,
  congregation_after_wed text,
  bride_previous_congregation text,
  groom_previous_congregation text,
  bride_prewed_marital_status integer,   -- codes of persons.marital_status
  groom_prewed_marital_status integer,
  modified_comment text,
  modified_on timestamp(3) NOT NULL DEFAULT now(),
  modified_by text NOT NULL DEFAULT current_user
);
CREATE INDEX weddings_bride ON weddings (bride_id);
CREATE INDEX weddings_groom ON weddings (groom_id);

-- Participants of an event (godparents, officiant, witnesses...): a person in a role.
CREATE TABLE baptisms_participants (
  id serial PRIMARY KEY,
  baptism_id integer NOT NULL REFERENCES baptisms ON DELETE CASCADE,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  role_id integer REFERENCES roles ON DELETE SET NULL
);
CREATE TABLE confirmations_participants (
  id serial PRIMARY KEY,
  confirmation_id integer NOT NULL REFERENCES confirmations ON DELETE CASCADE,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  role_id integer REFERENCES roles ON DELETE SET NULL
);
CREATE TABLE funerals_participants (
  id serial PRIMARY KEY,
  funeral_id integer NOT NULL REFERENCES funerals ON DELETE CASCADE,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  role_id integer REFERENCES roles ON DELETE SET NULL
);
CREATE TABLE weddings_participants (
  id serial PRIMARY KEY,
  wedding_id integer NOT NULL REFERENCES weddings ON DELETE CASCADE,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  role_id integer REFERENCES roles ON DELETE SET NULL
);
CREATE INDEX baptisms_participants_event ON baptisms_participants (baptism_id);
CREATE INDEX confirmations_participants_event ON confirmations_participants (confirmation_id);
CREATE INDEX funerals_participants_event ON funerals_participants (funeral_id);
CREATE INDEX weddings_participants_event ON weddings_participants (wedding_id);

------------------------------------------------------------------------------------------------
-- Donations
------------------------------------------------------------------------------------------------

CREATE TABLE donation_types (id serial PRIMARY KEY, name text NOT NULL);

CREATE TABLE donation_intended_uses (
  id serial PRIMARY KEY,
  congregation_id integer REFERENCES congregations ON DELETE CASCADE,
  name text NOT NULL
);

CREATE TABLE donations (
  id serial PRIMARY KEY,
  congregation_id integer NOT NULL REFERENCES congregations,
  person_id integer REFERENCES persons ON DELETE SET NULL,
  group_id integer REFERENCES groups ON DELETE SET NULL,
  donation_type_id integer REFERENCES donation_types,
  intended_use_id integer REFERENCES donation_intended_uses ON DELETE SET NULL,
  amount numeric(14,2),
  donation_date date,
  doc_nr text,
  payment_method text,
  comment text,
  modified_comment text,
  modified_on timestamp(3) NOT NULL DEFAULT now(),
  modified_by text NOT NULL DEFAULT current_user,
  CHECK (person_id IS NULL OR group_id IS NULL)
);
CREATE INDEX donations_person ON donations (person_id);
CREATE INDEX donations_congregation_date ON donations (congregation_id, donation_date);

CREATE TABLE donations_history (
  history_id serial PRIMARY KEY,
  history_date timestamp(3) NOT NULL DEFAULT now(),   -- when this version was replaced
  history_by text NOT NULL DEFAULT current_user,
  id integer NOT NULL,                                -- the donation
  congregation_id integer NOT NULL,
  person_id integer,
  group_id integer,
  donation_type_id integer,
  intended_use_id integer,
  amount numeric(14,2),
  donation_date date,
  doc_nr text,
  payment_method text,
  comment text,
  modified_comment text,
  modified_on timestamp(3) NOT NULL,
  modified_by text NOT NULL
);
CREATE INDEX donations_history_donation ON donations_history (id);

/** Keeps the version of a donation that an update or delete replaces. */
CREATE FUNCTION donations_keep_history() RETURNS trigger
LANGUAGE plpgsql AS $$
BEGIN
  INSERT INTO donations_history (id, congregation_id, person_id, group_id, donation_type_id,
      intended_use_id, amount, donation_date, doc_nr, payment_method, comment, modified_comment,
      modified_on, modified_by)
    VALUES (OLD.id, OLD.congregation_id, OLD.person_id, OLD.group_id, OLD.donation_type_id,
      OLD.intended_use_id, OLD.amount, OLD.donation_date, OLD.doc_nr, OLD.payment_method, OLD.comment,
      OLD.modified_comment, OLD.modified_on, OLD.modified_by);
  RETURN NULL;
END
$$;

CREATE TRIGGER donations_keep_history AFTER UPDATE OR DELETE ON donations
  FOR EACH ROW EXECUTE FUNCTION donations_keep_history();

------------------------------------------------------------------------------------------------
-- Views: the rows of the congregations in which the current user has a right
------------------------------------------------------------------------------------------------

CREATE VIEW v_my_baptisms AS
  SELECT e.id, e.congregation_id, c.name AS congregation_name, e.person_id,
         p.lastname, p.firstname, p.birthdate, p.birthdate_fuzzy_end, p.sex, p.code,
         e.state, e.doc_nr, e.application_date, e.event_date, e.event_fuzzy_date, e.event_start,
         e.event_end, e.location_id, e.is_god_father, e.modified_comment, e.modified_on, e.modified_by
    FROM baptisms e JOIN congregations c ON c.id = e.congregation_id
    LEFT JOIN persons p ON p.id = e.person_id
   WHERE my_cong_level(e.congregation_id) IS NOT NULL;

CREATE VIEW v_my_confirmations AS
  SELECT e.id, e.congregation_id, c.name AS congregation_name, e.person_id,
         p.lastname, p.firstname, p.birthdate, p.birthdate_fuzzy_end, p.sex, p.code,
         e.state, e.doc_nr, e.application_date, e.event_date, e.event_fuzzy_date, e.event_start,
         e.event_end, e.location_id, e.modified_comment, e.modified_on, e.modified_by
    FROM confirmations e JOIN congregations c ON c.id = e.congregation_id
    LEFT JOIN persons p ON p.id = e.person_id
   WHERE my_cong_level(e.congregation_id) IS NOT NULL;

CREATE VIEW v_my_funerals AS
  SELECT e.id, e.congregation_id, c.name AS congregation_name, e.person_id,
         p.lastname, p.firstname, p.birthdate, p.birthdate_fuzzy_end, p.sex, p.code,
         e.state, e.doc_nr, e.application_date, e.event_date, e.event_fuzzy_date, e.event_start,
         e.event_end, e.location_id, e.death_date, e.death_place, e.death_cert_no,
         e.burial_permission, e.is_reburial, e.modified_comment, e.modified_on, e.modified_by
    FROM funerals e JOIN congregations c ON c.id = e.congregation_id
    LEFT JOIN persons p ON p.id = e.person_id
   WHERE my_cong_level(e.congregation_id) IS NOT NULL;

CREATE VIEW v_my_weddings AS
  SELECT e.id, e.congregation_id, c.name AS congregation_name,
         e.bride_id, b.lastname AS bride_lastname, b.firstname AS bride_firstname,
         b.birthdate AS bride_birthdate, b.birthdate_fuzzy_end AS bride_birthdate_fuzzy_end,
         b.code AS bride_code,
         e.groom_id, g.lastname AS groom_lastname, g.firstname AS groom_firstname,
         g.birthdate AS groom_birthdate, g.birthdate_fuzzy_end AS groom_birthdate_fuzzy_end,
         g.code AS groom_code,
         e.state, e.doc_nr, e.application_date, e.event_date, e.event_fuzzy_date, e.event_start,
         e.event_end, e.location_id, e.marriage_registered, e.marriage_convention_verified,
         e.registration_date, e.registration_place, e.cert_no, e.legitimation, e.comment,
         e.congregation_after_wed, e.bride_previous_congregation, e.groom_previous_congregation,
         e.bride_prewed_marital_status, e.groom_prewed_marital_status,
         e.modified_comment, e.modified_on, e.modified_by
    FROM weddings e JOIN congregations c ON c.id = e.congregation_id
    LEFT JOIN persons b ON b.id = e.bride_id
    LEFT JOIN persons g ON g.id = e.groom_id
   WHERE my_cong_level(e.congregation_id) IS NOT NULL;

/** Donations with the donor's, group's, type's, use's and congregation's names. */
CREATE VIEW v_my_donations AS
  SELECT d.id, d.congregation_id, c.name AS congregation_name, d.person_id,
         p.lastname, p.firstname, p.birthdate, p.birthdate_fuzzy_end, p.sex, p.code,
         d.group_id, g.name AS group_name, d.donation_type_id, t.name AS donation_type_name,
         d.intended_use_id, u.name AS intended_use_name, d.amount, d.donation_date, d.doc_nr,
         d.payment_method, d.comment, d.modified_comment, d.modified_on, d.modified_by
    FROM donations d JOIN congregations c ON c.id = d.congregation_id
    LEFT JOIN persons p ON p.id = d.person_id
    LEFT JOIN groups g ON g.id = d.group_id
    LEFT JOIN donation_types t ON t.id = d.donation_type_id
    LEFT JOIN donation_intended_uses u ON u.id = d.intended_use_id
   WHERE my_cong_level(d.congregation_id) IS NOT NULL;

/** The earlier versions of donations, in the columns of v_my_donations (id is the donation's). */
CREATE VIEW v_my_donations_history AS
  SELECT h.history_id, h.history_date, h.history_by,
         h.id, h.congregation_id, c.name AS congregation_name, h.person_id,
         p.lastname, p.firstname, p.birthdate, p.birthdate_fuzzy_end, p.sex, p.code,
         h.group_id, g.name AS group_name, h.donation_type_id, t.name AS donation_type_name,
         h.intended_use_id, u.name AS intended_use_name, h.amount, h.donation_date, h.doc_nr,
         h.payment_method, h.comment, h.modified_comment, h.modified_on, h.modified_by
    FROM donations_history h JOIN congregations c ON c.id = h.congregation_id
    LEFT JOIN persons p ON p.id = h.person_id
    LEFT JOIN groups g ON g.id = h.group_id
    LEFT JOIN donation_types t ON t.id = h.donation_type_id
    LEFT JOIN donation_intended_uses u ON u.id = h.intended_use_id
   WHERE my_cong_level(h.congregation_id) IS NOT NULL;

------------------------------------------------------------------------------------------------
-- Event functions. The congregation of a changed event must allow writing both before and after.
-- The common parameters of every kind come first, in this order: congregation_id, state,
-- doc_nr, application_date, event_date, event_fuzzy_date, event_start, event_end, location_id,
-- modified_comment. The kind is baptism, confirmation, funeral or wedding.
------------------------------------------------------------------------------------------------

/** The congregation of an event of the kind. */
CREATE FUNCTION event_congregation(p_kind text, p_event_id integer) RETURNS integer
LANGUAGE plpgsql STABLE AS $$
DECLARE
  v_cong integer;
BEGIN
  EXECUTE format('SELECT congregation_id FROM %I WHERE id = $1', p_kind || 's') INTO v_cong USING p_event_id;
  RETURN v_cong;
END
$$;

CREATE FUNCTION delete_event(p_kind text, p_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(event_congregation(p_kind, p_id), 2);
  EXECUTE format('DELETE FROM %I WHERE id = $1', p_kind || 's') USING p_id;
END
$$;

CREATE FUNCTION create_baptism(p_congregation_id integer, p_state integer, p_doc_nr text,
    p_application_date date, p_event_date date, p_event_fuzzy_date date, p_event_start time,
    p_event_end time, p_location_id integer, p_modified_comment text,
    p_person_id integer, p_is_god_father boolean) RETURNS integer
LANGUAGE sql AS $$
  SELECT check_cong(p_congregation_id, 1);
  INSERT INTO baptisms (congregation_id, state, doc_nr, application_date, event_date,
      event_fuzzy_date, event_start, event_end, location_id, modified_comment, person_id, is_god_father)
    VALUES (p_congregation_id, p_state, p_doc_nr, p_application_date, p_event_date,
      p_event_fuzzy_date, p_event_start, p_event_end, p_location_id, p_modified_comment, p_person_id,
      coalesce(p_is_god_father, false))
    RETURNING id;
$$;

CREATE FUNCTION modify_baptism(p_id integer, p_congregation_id integer, p_state integer, p_doc_nr text,
    p_application_date date, p_event_date date, p_event_fuzzy_date date, p_event_start time,
    p_event_end time, p_location_id integer, p_modified_comment text,
    p_person_id integer, p_is_god_father boolean) RETURNS void
LANGUAGE sql AS $$
  SELECT check_cong((SELECT congregation_id FROM baptisms WHERE id = p_id), 1);
  SELECT check_cong(p_congregation_id, 1);
  UPDATE baptisms SET congregation_id = p_congregation_id, state = p_state, doc_nr = p_doc_nr,
      application_date = p_application_date, event_date = p_event_date,
      event_fuzzy_date = p_event_fuzzy_date, event_start = p_event_start, event_end = p_event_end,
      location_id = p_location_id, modified_comment = p_modified_comment, person_id = p_person_id,
      is_god_father = coalesce(p_is_god_father, false), modified_on = now(), modified_by = current_user
   WHERE id = p_id;
$$;

CREATE FUNCTION create_confirmation(p_congregation_id integer, p_state integer, p_doc_nr text,
    p_application_date date, p_event_date date, p_event_fuzzy_date date, p_event_start time,
    p_event_end time, p_location_id integer, p_modified_comment text,
    p_person_id integer) RETURNS integer
LANGUAGE sql AS $$
  SELECT check_cong(p_congregation_id, 1);
  INSERT INTO confirmations (congregation_id, state, doc_nr, application_date, event_date,
      event_fuzzy_date, event_start, event_end, location_id, modified_comment, person_id)
    VALUES (p_congregation_id, p_state, p_doc_nr, p_application_date, p_event_date,
      p_event_fuzzy_date, p_event_start, p_event_end, p_location_id, p_modified_comment, p_person_id)
    RETURNING id;
$$;

CREATE FUNCTION modify_confirmation(p_id integer, p_congregation_id integer, p_state integer,
    p_doc_nr text, p_application_date date, p_event_date date, p_event_fuzzy_date date,
    p_event_start time, p_event_end time, p_location_id integer, p_modified_comment text,
    p_person_id integer) RETURNS void
LANGUAGE sql AS $$
  SELECT check_cong((SELECT congregation_id FROM confirmations WHERE id = p_id), 1);
  SELECT check_cong(p_congregation_id, 1);
  UPDATE confirmations SET congregation_id = p_congregation_id, state = p_state, doc_nr = p_doc_nr,
      application_date = p_application_date, event_date = p_event_date,
      event_fuzzy_date = p_event_fuzzy_date, event_start = p_event_start, event_end = p_event_end,
      location_id = p_location_id, modified_comment = p_modified_comment, person_id = p_person_id,
      modified_on = now(), modified_by = current_user
   WHERE id = p_id;
$$;

CREATE FUNCTION create_funeral(p_congregation_id integer, p_state integer, p_doc_nr text,
    p_application_date date, p_event_date date, p_event_fuzzy_date date, p_event_start time,
    p_event_end time, p_location_id integer, p_modified_comment text,
    p_person_id integer, p_death_date date, p_death_place text, p_death_cert_no text,
    p_burial_permission boolean, p_is_reburial boolean) RETURNS integer
LANGUAGE sql AS $$
  SELECT check_cong(p_congregation_id, 1);
  INSERT INTO funerals (congregation_id, state, doc_nr, application_date, event_date,
      event_fuzzy_date, event_start, event_end, location_id, modified_comment, person_id,
      death_date, death_place, death_cert_no, burial_permission, is_reburial)
    VALUES (p_congregation_id, p_state, p_doc_nr, p_application_date, p_event_date,
      p_event_fuzzy_date, p_event_start, p_event_end, p_location_id, p_modified_comment, p_person_id,
      p_death_date, p_death_place, p_death_cert_no, coalesce(p_burial_permission, false),
      coalesce(p_is_reburial, false))
    RETURNING id;
$$;

CREATE FUNCTION modify_funeral(p_id integer, p_congregation_id integer, p_state integer, p_doc_nr text,
    p_application_date date, p_event_date date, p_event_fuzzy_date date, p_event_start time,
    p_event_end time, p_location_id integer, p_modified_comment text,
    p_person_id integer, p_death_date date, p_death_place text, p_death_cert_no text,
    p_burial_permission boolean, p_is_reburial boolean) RETURNS void
LANGUAGE sql AS $$
  SELECT check_cong((SELECT congregation_id FROM funerals WHERE id = p_id), 1);
  SELECT check_cong(p_congregation_id, 1);
  UPDATE funerals SET congregation_id = p_congregation_id, state = p_state, doc_nr = p_doc_nr,
      application_date = p_application_date, event_date = p_event_date,
      event_fuzzy_date = p_event_fuzzy_date, event_start = p_event_start, event_end = p_event_end,
      location_id = p_location_id, modified_comment = p_modified_comment, person_id = p_person_id,
      death_date = p_death_date, death_place = p_death_place, death_cert_no = p_death_cert_no,
      burial_permission = coalesce(p_burial_permission, false),
      is_reburial = coalesce(p_is_reburial, false), modified_on = now(), modified_by = current_user
   WHERE id = p_id;
$$;

CREATE FUNCTION create_wedding(p_congregation_id integer, p_state integer, p_doc_nr text,
    p_application_date date, p_event_date date, p_event_fuzzy_date date, p_event_start time,
    p_event_end time, p_location_id integer, p_modified_comment text,
    p_bride_id integer, p_groom_id integer, p_marriage_registered boolean,
    p_marriage_convention_verified boolean, p_registration_date date, p_registration_place text,
    p_cert_no text, p_legitimation text, p_comment text, p_congregation_after_wed text,
    p_bride_previous_congregation text, p_groom_previous_congregation text,
    p_bride_prewed_marital_status integer, p_groom_prewed_marital_status integer) RETURNS integer
LANGUAGE sql AS $$
  SELECT check_cong(p_congregation_id, 1);
  INSERT INTO weddings (congregation_id, state, doc_nr, application_date, event_date,
      event_fuzzy_date, event_start, event_end, location_id, modified_comment, bride_id, groom_id,
      marriage_registered, marriage_convention_verified, registration_date, registration_place,
      cert_no, legitimation, comment, congregation_after_wed, bride_previous_congregation,
      groom_previous_congregation, bride_prewed_marital_status, groom_prewed_marital_status)
    VALUES (p_congregation_id, p_state, p_doc_nr, p_application_date, p_event_date,
      p_event_fuzzy_date, p_event_start, p_event_end, p_location_id, p_modified_comment, p_bride_id,
      p_groom_id, coalesce(p_marriage_registered, false), coalesce(p_marriage_convention_verified, false),
      p_registration_date, p_registration_place, p_cert_no, p_legitimation, p_comment,
      p_congregation_after_wed, p_bride_previous_congregation, p_groom_previous_congregation,
      p_bride_prewed_marital_status, p_groom_prewed_marital_status)
    RETURNING id;
$$;

CREATE FUNCTION modify_wedding(p_id integer, p_congregation_id integer, p_state integer, p_doc_nr text,
    p_application_date date, p_event_date date, p_event_fuzzy_date date, p_event_start time,
    p_event_end time, p_location_id integer, p_modified_comment text,
    p_bride_id integer, p_groom_id integer, p_marriage_registered boolean,
    p_marriage_convention_verified boolean, p_registration_date date, p_registration_place text,
    p_cert_no text, p_legitimation text, p_comment text, p_congregation_after_wed text,
    p_bride_previous_congregation text, p_groom_previous_congregation text,
    p_bride_prewed_marital_status integer, p_groom_prewed_marital_status integer) RETURNS void
LANGUAGE sql AS $$
  SELECT check_cong((SELECT congregation_id FROM weddings WHERE id = p_id), 1);
  SELECT check_cong(p_congregation_id, 1);
  UPDATE weddings SET congregation_id = p_congregation_id, state = p_state, doc_nr = p_doc_nr,
      application_date = p_application_date, event_date = p_event_date,
      event_fuzzy_date = p_event_fuzzy_date, event_start = p_event_start, event_end = p_event_end,
      location_id = p_location_id, modified_comment = p_modified_comment, bride_id = p_bride_id,
      groom_id = p_groom_id, marriage_registered = coalesce(p_marriage_registered, false),
      marriage_convention_verified = coalesce(p_marriage_convention_verified, false),
      registration_date = p_registration_date, registration_place = p_registration_place,
      cert_no = p_cert_no, legitimation = p_legitimation, comment = p_comment,
      congregation_after_wed = p_congregation_after_wed,
      bride_previous_congregation = p_bride_previous_congregation,
      groom_previous_congregation = p_groom_previous_congregation,
      bride_prewed_marital_status = p_bride_prewed_marital_status,
      groom_prewed_marital_status = p_groom_prewed_marital_status,
      modified_on = now(), modified_by = current_user
   WHERE id = p_id;
$$;

------------------------------------------------------------------------------------------------
-- Participant functions, called through dao/MParticipant with the SQL its callers hand it, the
-- kind (baptism, confirmation, funeral or wedding) written in it:
--   {? = call create_participant('<kind>', ?, ?, ?, ?)}  (event id, person id, role id, congregation id)
--   {call modify_participant('<kind>', ?, ?, ?, ?, ?)}   (participant id, event id, person id, role id,
--                                                         congregation id)
--   {call delete_participant('<kind>', ?, ?)}            (participant id, event id)
-- The right is checked in the event's congregation; the session's congregation id that
-- MParticipant passes is not needed for it.
------------------------------------------------------------------------------------------------

CREATE FUNCTION create_participant(p_kind text, p_event_id integer, p_person_id integer,
    p_role_id integer, p_congregation_id integer) RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer;
BEGIN
  PERFORM check_cong(event_congregation(p_kind, p_event_id), 1);
  EXECUTE format('INSERT INTO %I (%I, person_id, role_id) VALUES ($1, $2, $3) RETURNING id',
                 p_kind || 's_participants', p_kind || '_id')
    INTO v_id USING p_event_id, p_person_id, p_role_id;
  RETURN v_id;
END
$$;

CREATE FUNCTION modify_participant(p_kind text, p_id integer, p_event_id integer, p_person_id integer,
    p_role_id integer, p_congregation_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(event_congregation(p_kind, p_event_id), 1);
  EXECUTE format('UPDATE %I SET person_id = $3, role_id = $4 WHERE id = $1 AND %I = $2',
                 p_kind || 's_participants', p_kind || '_id')
    USING p_id, p_event_id, p_person_id, p_role_id;
END
$$;

CREATE FUNCTION delete_participant(p_kind text, p_id integer, p_event_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong(event_congregation(p_kind, p_event_id), 1);
  EXECUTE format('DELETE FROM %I WHERE id = $1 AND %I = $2', p_kind || 's_participants', p_kind || '_id')
    USING p_id, p_event_id;
END
$$;

------------------------------------------------------------------------------------------------
-- Donation functions
------------------------------------------------------------------------------------------------

CREATE FUNCTION create_donation(p_congregation_id integer, p_person_id integer, p_group_id integer,
    p_donation_type_id integer, p_intended_use_id integer, p_amount numeric, p_donation_date date,
    p_doc_nr text, p_payment_method text, p_comment text, p_modified_comment text) RETURNS integer
LANGUAGE sql AS $$
  SELECT check_cong(p_congregation_id, 1);
  INSERT INTO donations (congregation_id, person_id, group_id, donation_type_id, intended_use_id,
      amount, donation_date, doc_nr, payment_method, comment, modified_comment)
    VALUES (p_congregation_id, p_person_id, p_group_id, p_donation_type_id, p_intended_use_id,
      p_amount, p_donation_date, p_doc_nr, p_payment_method, p_comment, p_modified_comment)
    RETURNING id;
$$;

CREATE FUNCTION modify_donation(p_id integer, p_congregation_id integer, p_person_id integer,
    p_group_id integer, p_donation_type_id integer, p_intended_use_id integer, p_amount numeric,
    p_donation_date date, p_doc_nr text, p_payment_method text, p_comment text,
    p_modified_comment text) RETURNS void
LANGUAGE sql AS $$
  SELECT check_cong((SELECT congregation_id FROM donations WHERE id = p_id), 1);
  SELECT check_cong(p_congregation_id, 1);
  UPDATE donations SET congregation_id = p_congregation_id, person_id = p_person_id,
      group_id = p_group_id, donation_type_id = p_donation_type_id, intended_use_id = p_intended_use_id,
      amount = p_amount, donation_date = p_donation_date, doc_nr = p_doc_nr,
      payment_method = p_payment_method, comment = p_comment, modified_comment = p_modified_comment,
      modified_on = now(), modified_by = current_user
   WHERE id = p_id;
$$;

CREATE FUNCTION delete_donation(p_id integer) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
  PERFORM check_cong((SELECT congregation_id FROM donations WHERE id = p_id), 2);
  DELETE FROM donations WHERE id = p_id;
END
$$;
