#!/usr/bin/env python3
# Fails when src/main/res defines one resource twice (aapt 1 lets some of these through): the same
# type and name in two values files of one folder, or two names that R spells alike (a.b and a_b).
import collections, os, re, sys
seen = collections.defaultdict(list)
for folder in sorted(os.listdir('src/main/res')):
    if not folder.startswith('values'):
        continue
    for f in sorted(os.listdir(os.path.join('src/main/res', folder))):
        text = open(os.path.join('src/main/res', folder, f), encoding='utf-8').read()
        text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
        for tag, attrs in re.findall(r'<(\w[\w-]*)\s([^>]*?)/?>', text):
            name = re.search(r'\bname="([^"]+)"', attrs)
            if not name or tag in ('item', 'enum', 'flag', 'public', 'resources', 'attr') and \
                    not re.search(r'\btype="', attrs) and tag != 'attr':
                continue
            if tag == 'attr' and not re.search(r'\bformat=|>', attrs + '>'):
                continue
            kind = re.search(r'\btype="([^"]+)"', attrs).group(1) if tag == 'item' else tag
            kind = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(kind, kind)
            seen[(folder, kind, name.group(1).replace('.', '_'))].append(f)
dups = {k: v for k, v in seen.items() if len(v) > 1}
for (folder, kind, name), where in sorted(dups.items()):
    print(f'res/{folder}: {kind} {name} is defined more than once: {", ".join(where)}', file=sys.stderr)
sys.exit(1 if dups else 0)
