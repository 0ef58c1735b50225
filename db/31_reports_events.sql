-- Koguja schema, views of the event and donation reports. Run by db/setup.sh after
-- 30_reports_persons.sql. Each report selects the columns its sequence lists (getReportFields)
-- with WHERE id = ? (the selected events or donations), or, for the donation list and statistics,
-- with the filters of the donation report setup (deanery_id, congregation_id, start_date >= ?,
-- end_date <= ?). Times are text: the report data source would show a time as a date. Rows are
-- those of the congregations in which the current user has a right (the v_my_* views).

/** The events of each kind with the person's data (from v_report_personlist) and their own. */
CREATE VIEW v_report_baptismlist AS
  SELECT e.id, e.doc_nr, e.state, e.application_date, e.event_date,
         concat_ws(' - ', to_char(e.event_start, 'HH24:MI'), to_char(e.event_end, 'HH24:MI')) AS event_time,
         e.congregation_name AS congregation, l.name AS location, e.lastname, e.firstname,
         e.code AS personcode, e.birthdate AS dateofbirth, p.placeofbirth, p.parents
    FROM v_my_baptisms e LEFT JOIN locations l ON l.id = e.location_id
    LEFT JOIN v_report_personlist p ON p.id = e.person_id;

CREATE VIEW v_report_confirmationlist AS
  SELECT e.id, e.doc_nr, e.state, e.application_date, e.event_date,
         concat_ws(' - ', to_char(e.event_start, 'HH24:MI'), to_char(e.event_end, 'HH24:MI')) AS event_time,
         e.congregation_name AS congregation, l.name AS location, e.lastname, e.firstname,
         e.code AS personcode, e.birthdate AS dateofbirth, p.address
    FROM v_my_confirmations e LEFT JOIN locations l ON l.id = e.location_id
    LEFT JOIN v_report_personlist p ON p.id = e.person_id;

CREATE VIEW v_report_funerallist AS
  SELECT e.id, e.doc_nr, e.state, e.application_date, e.event_date,
         concat_ws(' - ', to_char(e.event_start, 'HH24:MI'), to_char(e.event_end, 'HH24:MI')) AS event_time,
         e.congregation_name AS congregation, l.name AS location, e.lastname, e.firstname,
         e.code AS personcode, e.birthdate AS dateofbirth, e.death_date AS deathdate,
         e.death_place AS deathplace, e.death_cert_no AS deathcertno
    FROM v_my_funerals e LEFT JOIN locations l ON l.id = e.location_id;

/** The participants of the events of each kind (SeqReportEventParticipants). */
CREATE VIEW v_report_baptismlist_participants AS
  SELECT x.baptism_id, p.firstname, p.lastname
    FROM baptisms_participants x JOIN v_my_baptisms e ON e.id = x.baptism_id
    JOIN persons p ON p.id = x.person_id;

CREATE VIEW v_report_confirmationlist_participants AS
  SELECT x.confirmation_id, p.firstname, p.lastname
    FROM confirmations_participants x JOIN v_my_confirmations e ON e.id = x.confirmation_id
    JOIN persons p ON p.id = x.person_id;

CREATE VIEW v_report_funerallist_participants AS
  SELECT x.funeral_id, p.firstname, p.lastname
    FROM funerals_participants x JOIN v_my_funerals e ON e.id = x.funeral_id
    JOIN persons p ON p.id = x.person_id;

/** The officiant of a wedding: its first participant who is the person of a user, as the
 * officiant dialog lists them. */
CREATE VIEW v_report_weddingofficiant AS
  SELECT DISTINCT ON (x.wedding_id) x.wedding_id, p.firstname, p.lastname
    FROM weddings_participants x JOIN persons p ON p.id = x.person_id
   WHERE x.person_id IN (SELECT id FROM v_cong_users_persons)
   ORDER BY x.wedding_id, x.id;

/** A bride or groom as the wedding list shows them; the confirmation is the latest one. */
CREATE VIEW v_report_weddingperson AS
  SELECT p.id, p.firstname, p.lastname, p.birthdate AS dateofbirth, p.birthplace AS placeofbirth,
         p.profession, r.name AS religion,
         concat_ws(', ', nullif(concat_ws(' ', a.street, a.house), ''), a.city) AS residence,
         (SELECT concat_ws(' ', f.firstname, f.lastname) FROM v_relationships x JOIN persons f ON f.id = x.person2_id
           WHERE x.person1_id = p.id AND x.type_id = 1 AND f.sex = 0 ORDER BY x.id LIMIT 1) AS fathersname,
         c.event_date AS confirmationdate, cc.name AS confirmation_congregation
    FROM persons p LEFT JOIN religions r ON r.id = p.religion_id
    LEFT JOIN address a ON a.id = p.most_recent_address_id
    LEFT JOIN LATERAL (SELECT event_date, congregation_id FROM confirmations
                        WHERE person_id = p.id ORDER BY event_date DESC NULLS LAST LIMIT 1) c ON true
    LEFT JOIN congregations cc ON cc.id = c.congregation_id;

CREATE VIEW v_report_weddinglist AS
  SELECT e.id, e.doc_nr,
         b.firstname AS bride_firstname, b.lastname AS bride_lastname, b.fathersname AS bride_fathersname,
         b.religion AS bride_religion, b.residence AS bride_residence, b.profession AS bride_profession,
         b.dateofbirth AS bride_dateofbirth, b.placeofbirth AS bride_placeofbirth,
         b.confirmationdate AS bride_confirmationdate, b.confirmation_congregation AS bride_confirmation_congregation,
         g.firstname AS groom_firstname, g.lastname AS groom_lastname, g.fathersname AS groom_fathersname,
         g.religion AS groom_religion, g.residence AS groom_residence, g.profession AS groom_profession,
         g.dateofbirth AS groom_dateofbirth, g.placeofbirth AS groom_placeofbirth,
         g.confirmationdate AS groom_confirmationdate, g.confirmation_congregation AS groom_confirmation_congregation,
         e.bride_previous_congregation, e.groom_previous_congregation, e.congregation_after_wed,
         (ARRAY['single', 'married', 'divorced', 'widowed', 'common-law marriage'])[e.bride_prewed_marital_status + 1] AS bride_prewed_maritalstatus,
         (ARRAY['single', 'married', 'divorced', 'widowed', 'common-law marriage'])[e.groom_prewed_marital_status + 1] AS groom_prewed_maritalstatus,
         e.registration_date AS marriage_reg_date, e.registration_place AS marriage_reg_place,
         e.cert_no AS marriage_cert_no, e.event_date AS marriage_date, l.name AS marriage_place,
         o.firstname AS officiant_firstname, o.lastname AS officiant_lastname, e.comment
    FROM v_my_weddings e LEFT JOIN locations l ON l.id = e.location_id
    LEFT JOIN v_report_weddingperson b ON b.id = e.bride_id
    LEFT JOIN v_report_weddingperson g ON g.id = e.groom_id
    LEFT JOIN v_report_weddingofficiant o ON o.wedding_id = e.id;

CREATE VIEW v_report_weddingdetails AS
  SELECT e.id, e.state AS wedding_state, e.application_date AS wedding_applicationdate,
         e.event_date AS wedding_eventdate, to_char(e.event_start, 'HH24:MI') AS wedding_eventstarttime,
         to_char(e.event_end, 'HH24:MI') AS wedding_eventendtime,
         concat_ws(' ', o.firstname, o.lastname) AS officiant, e.congregation_name AS wedding_congregation,
         e.bride_lastname, e.bride_firstname, e.bride_code, e.bride_birthdate AS bride_dateofbirth,
         e.groom_lastname, e.groom_firstname, e.groom_code, e.groom_birthdate AS groom_dateofbirth,
         e.registration_date AS wedding_registrationdate, e.registration_place AS wedding_registrationlocation,
         e.cert_no AS wedding_certno, l.name AS location_name, e.legitimation AS wedding_legitimation,
         e.comment AS wedding_comment
    FROM v_my_weddings e LEFT JOIN locations l ON l.id = e.location_id
    LEFT JOIN v_report_weddingofficiant o ON o.wedding_id = e.id;

/** Each donation with its deanery, donor (a person or a group) and the person's address; read by
 * the donation list with details and the donation details. */
CREATE VIEW v_report_donationlistwithdetails AS
  SELECT d.id, c.deanery_id, n.name AS deanery_name, d.congregation_id, d.congregation_name,
         d.donation_type_name AS donation_type, d.intended_use_name AS intended_use, d.doc_nr,
         d.donation_date, coalesce(nullif(concat_ws(' ', d.firstname, d.lastname), ''), d.group_name) AS donation_from,
         d.firstname AS person_firstname, d.lastname AS person_lastname, d.code AS person_code,
         d.group_name, a.house, a.street, a.city, a.postcode, d.amount, d.payment_method, d.comment
    FROM v_my_donations d JOIN congregations c ON c.id = d.congregation_id
    LEFT JOIN deaneries n ON n.id = c.deanery_id
    LEFT JOIN persons p ON p.id = d.person_id
    LEFT JOIN address a ON a.id = p.most_recent_address_id
   ORDER BY n.name, d.congregation_name, d.donation_date, d.id;

/** The sum of each day's donations by congregation and type (start_date = end_date = the day);
 * the template adds up the days of each congregation and type. */
CREATE VIEW v_report_donationlist AS
  SELECT deanery_id, deanery_name, congregation_id, congregation_name, donation_type,
         donation_date AS start_date, donation_date AS end_date, sum(amount) AS donation_sum
    FROM v_report_donationlistwithdetails
   WHERE amount IS NOT NULL
   GROUP BY deanery_id, deanery_name, congregation_id, congregation_name, donation_type, donation_date
   ORDER BY deanery_name, congregation_name, donation_type;

/** The figures of each day's donations by congregation; the template combines the days. */
CREATE VIEW v_report_donationstatistics AS
  SELECT deanery_id, deanery_name, congregation_id, congregation_name,
         donation_date AS start_date, donation_date AS end_date, min(amount) AS min, max(amount) AS max,
         avg(amount) AS average, count(*) AS count, sum(amount) AS sum
    FROM v_report_donationlistwithdetails
   WHERE amount IS NOT NULL
   GROUP BY deanery_id, deanery_name, congregation_id, congregation_name, donation_date
   ORDER BY deanery_name, congregation_name;
