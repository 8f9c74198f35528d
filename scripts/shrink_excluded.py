#!/usr/bin/env python3
"""Shrinks build-excluded.txt: tries every listed file in the build again, compiles, and puts back
only the files that still fail (with their old line, or a new one naming what they wait for).
Files that newly fail, though not listed, are added too. Run from anywhere: python3 scripts/shrink_excluded.py
(--refresh: write every line anew with what the file waits for now).
"""
import collections
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "build-excluded.txt")


def failing(log):
    bad = collections.OrderedDict()
    lines = log.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r"\[ERROR\] (?:file://)?.*?/included-src/(\S+?\.(?:kt|java))(?::\d+:\d+|:\[\d+,\d+\]) (.*)", line)
        if not m:
            continue
        path, msg = m.groups()
        name = None
        u = re.search(r"Unresolved reference '([^']+)'|package (\S+) does not exist", msg)
        if u:
            name = u.group(1) or u.group(2)
        elif "cannot find symbol" in msg:
            for follow in lines[i + 1:i + 4]:
                s = re.search(r"symbol:\s+\w+\s+([\w.]+)", follow)
                if s:
                    name = s.group(1)
                    break
        names = bad.setdefault(path, [])
        if name and name not in names:
            names.append(name)
        elif not name and not names:
            names.append("#" + msg[:70])
    return bad


def main():
    with open(LIST, encoding="utf-8") as f:
        text = f.read().splitlines()
    header = [l for l in text if l.startswith("#") or not l.strip()]
    old = collections.OrderedDict()
    for l in text:
        if l.strip() and not l.startswith("#"):
            old[l.split("#", 1)[0].strip()] = l
    out = collections.OrderedDict()
    while True:
        with open(LIST, "w", encoding="utf-8") as f:
            f.write("\n".join(header + list(out.values())) + "\n")
        r = subprocess.run(["mvn", "-o", "-q", "-B", "compile"], cwd=ROOT, capture_output=True, text=True)
        if r.returncode == 0:
            break
        bad = failing(r.stdout + r.stderr)
        if not bad:
            sys.stdout.write(r.stdout[-5000:])
            return 1
        for path, names in bad.items():
            syms = [n for n in names if not n.startswith("#")][:4]
            out[path] = (None if "--refresh" in sys.argv else old.get(path)) or "%s  # %s" % (path, ("missing " + ", ".join(syms)) if syms else names[0][1:])
        print("still failing: %d" % len(out), flush=True)
    order = list(old) + [p for p in out if p not in old]
    with open(LIST, "w", encoding="utf-8") as f:
        f.write("\n".join(header + [out[p] for p in order if p in out]) + "\n")
    print("left out: %d (was %d)" % (len(out), len(old)))
    return 0


if __name__ == "__main__":
    sys.exit(main())
