#!/usr/bin/env python3
"""Dev-time tool (run when dependency versions change; NOT part of `mvn test`).

Reads deps/pom.xml (the app's direct dependencies), lets Maven collect the full graph
(maven-dependency-plugin 3.9.0 `tree`, which only collects POMs and never needs the jars),
and writes deps/locked.xml (the parent POM of pom.xml, read through <relativePath>, never installed):
one flat <dependency> per artifact of the closure, each with:
  * the HIGHEST version seen anywhere in the graph (what Gradle would pick; Maven's
    nearest-wins would otherwise downgrade androidx artifacts),
  * the right <type> (aar/jar) taken from the artifact's own POM <packaging> (material's POM
    and Kotlin-multiplatform root POMs name AAR dependencies without <type>aar</type>),
  * <exclusions>*:*</exclusions>, so Maven resolves exactly this list and nothing else.
Kotlin-multiplatform root artifacts (foo when foo-android / foo-jvm is present) are dropped:
their jar only holds common metadata.
Usage: python3 tools/lock-deps.py [extra mvn args, e.g. -Dmaven.repo.local=/x]"""
import os, re, subprocess, sys
from xml.etree import ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SEED = os.path.join(ROOT, 'deps', 'pom.xml')
LOCKED = os.path.join(ROOT, 'deps', 'locked.xml')
extra = sys.argv[1:]
repo = os.path.expanduser('~/.m2/repository')
for a in extra:
    if a.startswith('-Dmaven.repo.local='):
        repo = a.split('=', 1)[1]

def norm(v):
    """'[1.7.0]' / '[1.7.0,1.7.0]' (exact ranges written by Gradle) -> '1.7.0'"""
    return v.strip('[]()').split(',')[0]

def vkey(v):
    v = norm(v)
    out = []
    for x in re.split(r'[.\-]', v):
        out.append((0, int(x), '') if x.isdigit() else (1, 0, x))
    return out

PIN_RE = re.compile(r'      <dependency><groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version>(?:<type>([^<]+)</type>)?</dependency>\n')

def add_pins(pins):
    """(re)write the PINS block of the seed: existing pins updated, new ones appended"""
    p = open(SEED).read()
    b = p.index('<!-- PINS-BEGIN'); b = p.index('\n', b) + 1
    e = p.index('      <!-- PINS-END -->')
    cur = {}
    for m in PIN_RE.finditer(p[b:e]):
        cur[(m.group(1), m.group(2), m.group(4) or 'jar')] = m.group(3)
    cur.update(pins)
    block = ''.join(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>' +
                    (f'<type>{t}</type>' if t != 'jar' else '') + '</dependency>\n' for (g, a, t), v in cur.items())
    open(SEED, 'w').write(p[:b] + block + p[e:])

def pom_text(g, a, v):
    f = os.path.join(repo, *g.split('.'), a, v, f'{a}-{v}.pom')
    try:
        return open(f).read()
    except OSError:
        return ''

def pom_constraints(g, a, v):
    txt = pom_text(g, a, v)
    m = re.search(r'<dependencyManagement>(.*?)</dependencyManagement>', txt, re.S)
    if not m:
        return []
    out = []
    for d in re.findall(r'<dependency>(.*?)</dependency>', m.group(1), re.S):
        if '<scope>import</scope>' in d:
            continue
        gg = re.search(r'<groupId>\s*([^<\s]+)', d); aa = re.search(r'<artifactId>\s*([^<\s]+)', d)
        vv = re.search(r'<version>\s*([^<\s]+)', d)
        if gg and aa and vv and not vv.group(1).startswith(('[', '(', '$')):
            out.append((gg.group(1), aa.group(1), vv.group(1)))
    return out

def forced_versions():
    """versions written by hand in the seed's <dependencyManagement> (outside the PINS block) are kept as they are"""
    p = open(SEED).read()
    m = re.search(r'<dependencyManagement>(.*?)<!-- PINS-BEGIN', p, re.S)
    out = {}
    for d in re.findall(r'<dependency>(.*?)</dependency>', m.group(1) if m else '', re.S):
        gg = re.search(r'<groupId>\s*([^<\s]+)', d); aa = re.search(r'<artifactId>\s*([^<\s]+)', d)
        vv = re.search(r'<version>\s*([^<\s]+)', d)
        if gg and aa and vv:
            out[(gg.group(1), aa.group(1))] = vv.group(1)
    return out

forced = forced_versions()
COORD = re.compile(r'^[| +\\-]*\(?([^\s()]+)')
tree_file = os.path.join(ROOT, 'deps', 'target', 'tree.txt')
for it in range(100):
    os.makedirs(os.path.dirname(tree_file), exist_ok=True)
    r = subprocess.run(['mvn', '-B', '-f', SEED,
                        'org.apache.maven.plugins:maven-dependency-plugin:3.9.0:tree',
                        '-Dverbose=true', '-DoutputFile=' + tree_file] + extra,
                       capture_output=True, text=True)
    out = r.stdout + r.stderr
    m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', out)
    if m:  # exact-version ranges [x,x] that disagree: pin the highest
        found = {}
        for c in m.group(1).split(', '):
            g, a, t, v = c.split(' -> ')[-1].split(':')[:4]
            found.setdefault((g, a, t), []).append(v.strip('[]').split(',')[0])
        add_pins({k: max(vs, key=vkey) for k, vs in found.items()})
        continue
    if r.returncode != 0:
        sys.exit(out[-4000:])
    nodes = []  # (g, a, type, classifier, version, scope) in pre-order
    cands = {}  # (g, a) -> versions asked for anywhere (incl. before management / mediation)
    for line in open(tree_file).read().splitlines()[1:]:
        mm = COORD.match(line)
        if not mm:
            continue
        parts = mm.group(1).split(':')
        if len(parts) == 6:
            g, a, t, c, v, s = parts
        else:
            g, a, t, v, s = parts; c = ''
        nodes.append((g, a, t, c, v, s))
        cs = cands.setdefault((g, a), set()); cs.add(v)
        for m2 in re.finditer(r'(?:version managed from|omitted for conflict with) (\[[^\]]*\]|[^;)\s]+)', line):
            cs.add(norm(m2.group(1)))
    # Gradle constraints are published as <dependencyManagement> in the POMs (e.g. all androidx.lifecycle
    # modules at one version); Gradle applies them to the whole graph, Maven only below that POM.
    for (g, a), vs in list(cands.items()):
        for v in vs:
            for g2, a2, v2 in pom_constraints(g, a, v):
                for a3 in (a2, a2 + '-android', a2 + '-jvm'):
                    if (g2, a3) in cands:
                        cands[(g2, a3)].add(v2)
    for vs in cands.values():   # some POMs carry junk like <version>unspecified</version>
        junk = {v for v in vs if not v[:1].isdigit()}
        if junk and len(junk) < len(vs):
            vs -= junk
    best = {k: max(vs, key=vkey) for k, vs in cands.items()}
    for (g, a) in list(best):  # a KMP root and its -android / -jvm variant are published together
        for suf in ('-android', '-jvm'):
            if (g, a + suf) in best:
                hi = max(best[(g, a)], best[(g, a + suf)], key=vkey)
                best[(g, a)] = best[(g, a + suf)] = hi
    best.update({k: v for k, v in forced.items() if k in best})
    # pin every (g,a,type) whose Maven-mediated version is not the highest; iterate until stable
    pins = {}
    for g, a, t, c, v, s in nodes:
        if v != best[(g, a)]:
            pins[(g, a, t)] = best[(g, a)]
    if not pins:
        break
    print('pinning', len(pins), 'artifacts to their highest version', file=sys.stderr)
    if len(pins) < 5:
        print('   ', sorted(pins.items()), file=sys.stderr)
    seen_pins = globals().setdefault('_seen', [])
    if pins in seen_pins:
        direct = sorted(k for k in pins)
        sys.exit('not converging on %s: a direct dependency in deps/pom.xml is older than what another library '
                 'asks for; raise its version there' % direct)
    seen_pins.append(pins)
    add_pins(pins)
else:
    sys.exit('did not converge')

def packaging(g, a, v):
    txt = pom_text(g, a, v)
    m = re.search(r'<packaging>\s*([^<\s]+)\s*</packaging>', txt)
    return m.group(1) if m else 'jar'

order, scope, types = [], {}, {}
for g, a, t, c, v, s in nodes:
    k = (g, a, c)
    if k not in scope:
        order.append(k); scope[k] = set(); types[k] = set()
    scope[k].add(s); types[k].add(t)
keys = {(g, a) for g, a, c in order}
lines = []
for g, a, c in order:
    v = best[(g, a)]
    if (g, a + '-android') in keys or (g, a + '-jvm') in keys:
        continue  # Kotlin-multiplatform root: metadata only
    pk = packaging(g, a, v)
    t = 'aar' if pk == 'aar' else ('pom' if pk == 'pom' else 'jar')
    if t == 'pom':
        continue
    ss = scope[(g, a, c)]
    sc = 'provided' if ss == {'provided'} else ('test' if ss <= {'test'} else None)
    lines.append('    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s%s%s'
                 '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                 % (g, a, v, '' if t == 'jar' else f'<type>{t}</type>',
                    f'<classifier>{c}</classifier>' if c else '', f'<scope>{sc}</scope>' if sc else ''))
aa = [l for l in lines if '<artifactId>android-all</artifactId>' in l]
aav = re.search(r'<version>([^<]+)</version>', aa[0]).group(1) if aa else ''
out = f"""<?xml version="1.0" encoding="UTF-8"?>
<!-- GENERATED by tools/lock-deps.py from deps/pom.xml. Do not edit: change deps/pom.xml and run
     python3 tools/lock-deps.py. The parent of ../pom.xml: the app's whole dependency closure, flat,
     one entry per artifact with the highest version asked for anywhere (as Gradle would pick), the
     type (aar/jar) from each artifact's own POM, and exclusions *:* so Maven resolves nothing else. -->
<project xmlns="http://maven.apache.org/POM/4.0.0">
  <modelVersion>4.0.0</modelVersion>
  <groupId>net.obsavan.android</groupId>
  <artifactId>app-locked-deps</artifactId>
  <version>1</version>
  <packaging>pom</packaging>
  <properties>
    <android.all.version>{aav}</android.all.version>
  </properties>
  <dependencies>
""" + '\n'.join(lines) + """
  </dependencies>
</project>
"""
open(LOCKED, 'w').write(out)
print('wrote', len(lines), 'dependencies into', LOCKED, file=sys.stderr)
