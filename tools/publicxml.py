#!/usr/bin/env python3
"""Writes public.xml pinning each resource of the committed R.java files to its committed id.
usage: publicxml.py GENERATED_R.java COMMITTED_R.java... > public.xml
Only names that the merged resources define (those in GENERATED_R.java, from a first aapt pass)
are pinned; attrs are left out (aapt1 can't place them at the committed ids)."""
import re, sys

def entries(path):
    out, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: kind = m.group(1); continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind not in ('attr', 'styleable'):
            out[(kind, m.group(1))] = int(m.group(2), 0)
    return out

defined = entries(sys.argv[1])
pinned = {}
for path in sys.argv[2:]:
    pinned.update(entries(path))
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for (kind, name), rid in sorted(pinned.items(), key=lambda e: e[1]):
    if (kind, name) in defined:
        if kind == 'id':  # aapt1 takes ids made by @+id/ in layouts as undefined for public.xml
            print(f'  <item type="id" name="{name}"/>')
        # R names styles with '_' where the resource name has '.'
        print(f'  <public type="{kind}" name="{name.replace("_", ".") if kind == "style" else name}" id="0x{rid:08x}"/>')
print('</resources>')
