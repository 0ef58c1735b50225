-- Koguja schema, views of the person and member reports. Run by db/setup.sh after 20_events.sql.
-- Each report selects the columns its sequence lists (getReportFields) with WHERE id = ? (the
-- persons) or WHERE congregation_id = ? (the members).

/** Every person that is not deleted, with the current address, congregation and relatives; read by
 * the person list, names list, details, contacts and address labels. */
CREATE VIEW v_report_personlist AS
  SELECT p.id, p.firstname, p.lastname, p.maiden_name AS maidenname, p.code AS personcode,
         p.birthdate AS dateofbirth, p.birthplace AS placeofbirth, p.deathdate AS dateofdeath,
         p.profession, p.phone, p."e-mail" AS email, p.comment,
         concat_ws(' ', p.street, p.house) AS streetaddress, p.postcode, p.city,
         concat_ws(', ', nullif(concat_ws(' ', p.street, p.house), ''),
                   nullif(concat_ws(' ', p.postcode, p.city), '')) AS address,
         c.name AS congregation,
         (SELECT string_agg(concat_ws(' ', r.firstname, r.lastname), ', ' ORDER BY r.sex, r.id)
            FROM v_relationships x JOIN v_persons r ON r.id = x.person2_id
           WHERE x.person1_id = p.id AND x.type_id = 1) AS parents,
         (SELECT string_agg(concat_ws(' ', r.firstname, r.lastname), ', ' ORDER BY r.id)
            FROM v_relationships x JOIN v_persons r ON r.id = x.person1_id + x.person2_id - p.id
           WHERE p.id IN (x.person1_id, x.person2_id) AND x.type_id IN (2, 10)) AS spouse,
         (SELECT string_agg(concat_ws(' ', r.firstname, r.lastname), ', ' ORDER BY r.birthdate, r.id)
            FROM v_relationships x JOIN v_persons r ON r.id = x.person1_id
           WHERE x.person2_id = p.id AND x.type_id = 1) AS children
    FROM v_persons p LEFT JOIN congregations c ON c.id = p.congregation_id;

/** Current living members of each congregation by ten-year age group (agefrom null: birth date
 * unknown). */
CREATE VIEW v_report_membersbyage AS
  SELECT m.congregation_id, g.agefrom, g.agefrom + 9 AS ageto,
         (count(*) FILTER (WHERE p.sex = 0))::integer AS men,
         (count(*) FILTER (WHERE p.sex = 1))::integer AS women,
         count(*)::integer AS total
    FROM congregations_members m
    JOIN persons p ON p.id = m.person_id AND NOT p.deleted AND p.deathdate IS NULL
    CROSS JOIN LATERAL (SELECT extract(year FROM age(p.birthdate))::integer / 10 * 10 AS agefrom) g
   WHERE m.end_date IS NULL
   GROUP BY m.congregation_id, g.agefrom;

/** Memberships of each congregation by year, over the years each one spans up to this year: joined
 * and left during the year, and current at its end. */
CREATE VIEW v_report_membersbyyear AS
  SELECT m.congregation_id, y.year,
         (count(*) FILTER (WHERE extract(year FROM m.start_date) = y.year))::integer AS joined,
         (count(*) FILTER (WHERE extract(year FROM m.end_date) = y.year))::integer AS departed,
         (count(*) FILTER (WHERE m.end_date IS NULL OR extract(year FROM m.end_date) > y.year))::integer AS members
    FROM congregations_members m
    JOIN persons p ON p.id = m.person_id AND NOT p.deleted
    CROSS JOIN LATERAL generate_series(
      coalesce(extract(year FROM m.start_date), extract(year FROM m.end_date), extract(year FROM current_date))::integer,
      least(extract(year FROM m.end_date), extract(year FROM current_date))::integer) AS y(year)
   GROUP BY m.congregation_id, y.year;
