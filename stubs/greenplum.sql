-- Stand-in for a Greenplum 6 server, which can't be had here: on connections whose search_path
-- puts this schema before pg_catalog (currentSchema=greenplum,pg_catalog), version() answers
-- with a Greenplum version text.
CREATE SCHEMA IF NOT EXISTS greenplum;
CREATE OR REPLACE FUNCTION greenplum.version() RETURNS text LANGUAGE sql AS $$
	SELECT 'PostgreSQL 9.4.24 (Greenplum Database 6.20.0 build commit:stub) on x86_64-unknown-linux-gnu, compiled by gcc, 64-bit'::text
$$;
