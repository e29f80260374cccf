-- Stand-in for an Oracle stored procedure, which cannot be had here: a PostgreSQL function that
-- returns a refcursor, called as {? = call enum_cursor(?)} by the Oracle procedure classes'
-- test (OraclePackageCreator registers the first parameter as Types.REF_CURSOR).
CREATE OR REPLACE FUNCTION enum_cursor(p_type VARCHAR) RETURNS refcursor AS $$
DECLARE
    rows refcursor;
BEGIN
    OPEN rows FOR
        SELECT * FROM (VALUES ('s1', 'sex', '1', 'male', 1), ('s2', 'sex', '2', 'female', 2), ('c1', 'color', '1', 'red', 1))
            AS t(enum_id, enum_type, enum_code, enum_name, enum_order)
        WHERE t.enum_type = p_type
        ORDER BY t.enum_order;
    RETURN rows;
END;
$$ LANGUAGE plpgsql;
