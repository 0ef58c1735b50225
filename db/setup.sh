#!/bin/bash
# Creates the Koguja database from scratch: drops and recreates it, then runs every
# db/[0-9]*.sql in lexical order. Usage: db/setup.sh [dbname] (default koguja).
# Host and user come from PGHOST and PGUSER (default 127.0.0.1 and postgres). Re-runnable: the
# login roles, which belong to the cluster, are created only when missing.
set -euo pipefail

DB="${1:-koguja}"
export PGHOST="${PGHOST:-127.0.0.1}"
export PGUSER="${PGUSER:-postgres}"
export PGOPTIONS="-c client_min_messages=warning"
DIR="$(cd "$(dirname "$0")" && pwd)"

psql -v ON_ERROR_STOP=1 -q -d postgres -c "DROP DATABASE IF EXISTS \"$DB\" WITH (FORCE)"
psql -v ON_ERROR_STOP=1 -q -d postgres -c "CREATE DATABASE \"$DB\""
for f in "$DIR"/[0-9]*.sql; do
  echo "$(basename "$f")"
  psql -v ON_ERROR_STOP=1 -q -d "$DB" -f "$f"
done
