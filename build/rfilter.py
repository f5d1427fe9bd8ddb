#!/usr/bin/env python3
"""Cuts each AAR's generated R.java down to the symbols its R.txt lists, as Android's own build
does for a library, and drops aapt's comments; the app's R classes stay whole.
Usage: rfilter.py GEN_DIR AAR_DIR..."""
import os, re, sys

gen = sys.argv[1]
for aar in sys.argv[2:]:
    rtxt = os.path.join(aar, 'R.txt')
    manifest = os.path.join(aar, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
        continue
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    path = os.path.join(gen, m.group(1).replace('.', '/'), 'R.java') if m else None
    if not path or not os.path.isfile(path):
        continue
    keep = set()
    for line in open(rtxt, encoding='utf-8'):
        parts = line.split()
        if len(parts) >= 3:
            keep.add((parts[1], parts[2]))
    out, kind, skipping, in_comment, pending = [], None, False, False, []
    for line in open(path, encoding='utf-8'):
        s = line.strip()
        if in_comment:
            in_comment = not s.endswith('*/')
            continue
        if s.startswith('/*'):
            in_comment = not s.endswith('*/')
            continue
        if skipping:
            skipping = not s.endswith('};')
            continue
        if s.startswith('@'):
            pending.append(line)
            continue
        c = re.match(r'public static final class (\w+) \{', s)
        if c:
            kind = c.group(1)
        f = re.match(r'public static final int(\[\])? (\w+)\s*=', s)
        if f and (kind, f.group(2)) not in keep:
            skipping = bool(f.group(1)) and not s.endswith('};')
            pending = []
            continue
        out.extend(pending)
        pending = []
        out.append(line)
    open(path, 'w', encoding='utf-8').write(''.join(out))
