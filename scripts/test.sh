#!/usr/bin/env bash
# Installs and starts what the tests need (MariaDB standing in for MySQL, PostgreSQL standing in
# for Oracle), creates the test databases and user, loads the schema, then builds and tests.
# Run from the repository root: bash scripts/test.sh [extra mvn arguments]
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null || ! command -v pg_ctlcluster >/dev/null || ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update
  apt-get install -y mariadb-server postgresql
fi

# MariaDB on localhost
if ! mariadb -uroot -e 'select 1' >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (service mariadb start || service mysql start) >/dev/null
  for i in $(seq 1 30); do mariadb -uroot -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS evvivex CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS evvivex_shard CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'evvivex'@'localhost' IDENTIFIED BY 'evvivex';
CREATE USER IF NOT EXISTS 'evvivex'@'127.0.0.1' IDENTIFIED BY 'evvivex';
GRANT ALL PRIVILEGES ON evvivex.* TO 'evvivex'@'localhost';
GRANT ALL PRIVILEGES ON evvivex_shard.* TO 'evvivex'@'localhost';
GRANT ALL PRIVILEGES ON evvivex.* TO 'evvivex'@'127.0.0.1';
GRANT ALL PRIVILEGES ON evvivex_shard.* TO 'evvivex'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
for db in evvivex evvivex_shard; do
  [ -f src/main/resources/sql/schema-mysql.sql ] && mariadb -uroot "$db" < src/main/resources/sql/schema-mysql.sql
done

# PostgreSQL on localhost
if ! su postgres -c "psql -tAc 'select 1'" >/dev/null 2>&1; then
  ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
  pg_lsclusters -h | grep -q . || pg_createcluster "$ver" main >/dev/null
  pg_ctlcluster "$ver" main start || true
  for i in $(seq 1 30); do su postgres -c "psql -tAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
fi
su postgres -c "psql -tAc \"select 1 from pg_roles where rolname='evvivex'\"" | grep -q 1 \
  || su postgres -c "psql -c \"CREATE USER evvivex PASSWORD 'evvivex'\""
su postgres -c "psql -tAc \"select 1 from pg_database where datname='evvivex'\"" | grep -q 1 \
  || su postgres -c "psql -c 'CREATE DATABASE evvivex OWNER evvivex'"

mvn -B test "$@"
