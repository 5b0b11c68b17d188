#!/bin/sh
# Stand-in for the appliance's HA check script, /usr/local/sag/webapp/script/sh/CheckHa.sh (run by
# SagConfigFactory.checkIsDualMachine): prints 0 while the HA virtual address is up on eth0:0, else 1.
if [ -n "$(ip -4 -o addr show label eth0:0 2>/dev/null)" ]; then
	echo 0
else
	echo 1
fi
