#!/bin/sh
# Lists the accounts of /etc/passwd that the grep command in $1 selects, one line each:
# name:uid:gecos:home:shell:lastchange:minage:maxage:warnage:inactive:expire:umask:locked:homeperms:groups:retries:PosixConnectorRoot
# $2 is true when the files are read through sudo.
set -f
SUDO=
if [ "$2" = "true" ]; then SUDO=sudo; fi
$SUDO cat /etc/passwd | $1 | while IFS=: read -r name pw uid gid gecos home shell
do
	shadow=`$SUDO grep "^$name:" /etc/shadow`
	ageing=`echo "$shadow" | cut -d: -f3-8`
	[ -n "$shadow" ] || ageing=:::::
	locked=0
	case `echo "$shadow" | cut -d: -f2` in !*) locked=1 ;; esac
	umask=`$SUDO grep '^umask ' "$home/.profile" 2>/dev/null | tail -1 | cut -d' ' -f2`
	perms=`$SUDO ls -ld "$home" 2>/dev/null | cut -c1-10`
	groups=`id -Gn "$name" | tr ' ' ,`
	retries=`$SUDO faillog -u "$name" 2>/dev/null | tail -1 | awk '{print $3}'`
	echo "$name:$uid:$gecos:$home:$shell:$ageing:$umask:$locked:$perms:$groups:$retries:PosixConnectorRoot"
done
