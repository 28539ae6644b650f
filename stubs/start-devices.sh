#!/bin/sh
# Stands in for a network segment with discovery devices: a network namespace joined to this
# machine by a veth pair. The namespace side gets the devices' IPs (so ping, telnet and a web
# server there reach "the devices"), this side gets HOST_IP; StandInDevices answers there.
# Run as root from the project folder after the build. Stop with Ctrl+C (the namespace is removed).
# Env: NS (hidisc), HOST_IF (hd0), DEV_IF (hd1), HOST_IP (192.168.77.1/24), TARGET (target),
#      DEVICES (a devices file; default: the one in the stand-in's resources).
set -e
NS=${NS:-hidisc}; HOST_IF=${HOST_IF:-hd0}; DEV_IF=${DEV_IF:-hd1}
HOST_IP=${HOST_IP:-192.168.77.1/24}; TARGET=${TARGET:-target}
DIR=$(cd "$(dirname "$0")/.." && pwd)
DEVICES=${DEVICES:-$DIR/stubs/src/main/resources/com/renvaza/stubs/discovery/devices.txt}
ip netns del "$NS" 2>/dev/null || true
ip link del "$HOST_IF" 2>/dev/null || true
ip netns add "$NS"
trap 'ip netns del "$NS" 2>/dev/null; ip link del "$HOST_IF" 2>/dev/null' EXIT INT TERM
ip link add "$HOST_IF" type veth peer name "$DEV_IF" netns "$NS"
ip addr add "$HOST_IP" dev "$HOST_IF"
ip link set "$HOST_IF" up
ip -n "$NS" link set lo up
ip -n "$NS" link set "$DEV_IF" up
for a in $(grep -v '^#' "$DEVICES" | awk 'NF { print $2 }' | sort -u); do
  ip -n "$NS" addr add "$a/${HOST_IP#*/}" dev "$DEV_IF"
done
ip netns exec "$NS" java -cp "$DIR/stubs/$TARGET/classes:$DIR/002_renvaza/$TARGET/classes" \
  com.renvaza.stubs.discovery.StandInDevices "$DEV_IF" "$DEVICES"
