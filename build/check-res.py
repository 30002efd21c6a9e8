#!/usr/bin/env python3
# Fails when src/main/res defines one resource twice (aapt 1 lets some of these through): the same
# type and name at the top of two values files of one folder, or two names that R spells alike
# (a.b and a_b).
import collections, os, sys
import xml.etree.ElementTree as ET

KINDS = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}
seen = collections.defaultdict(list)
for folder in sorted(os.listdir('src/main/res')):
    if not folder.startswith('values'):
        continue
    for f in sorted(os.listdir(os.path.join('src/main/res', folder))):
        for element in ET.parse(os.path.join('src/main/res', folder, f)).getroot():
            name = element.get('name')
            if name is None or element.tag in ('public', 'eat-comment'):
                continue
            kind = element.get('type') if element.tag == 'item' else KINDS.get(element.tag, element.tag)
            seen[(folder, kind, name.replace('.', '_'))].append(f)
dups = {k: v for k, v in seen.items() if len(v) > 1}
for (folder, kind, name), where in sorted(dups.items()):
    print(f'res/{folder}: {kind} {name} is defined more than once: {", ".join(where)}', file=sys.stderr)
sys.exit(1 if dups else 0)
