#!/usr/bin/env python3
"""Recomputes the pom's <excludes>: the first-commit files that don't compile yet.

Run from the project's root after `mvn -B generate-sources` (it needs target/aar and the R sources):
  python3 .ci/excludes.py          rewrites pom.xml's list, then prints what is left out
  python3 .ci/excludes.py --check  only compiles what the pom builds and prints the errors
  python3 .ci/excludes.py --partial  rewrites the list leaving out new files with errors (not to be committed)
  python3 .ci/excludes.py --dry [--log FILE]  the same rounds, pom.xml untouched; FILE gets each round's errors
javac compiles everything, the files with errors leave, and again until nothing fails. A file that
is not of the first commit (new code, stubs/) is never excluded: its errors are printed instead.
"""
import glob, os, re, subprocess, sys, tempfile

FIRST = "f86b3620bd0e05560694c2d762baa5159f80c825"
POM = "pom.xml"
MARK = re.compile(r"(<excludes>\n)(.*?)(\s*</excludes>)", re.S)


def classpath():
    if not os.path.exists("target/cp.txt") or os.path.getmtime(POM) > os.path.getmtime("target/cp.txt"):
        subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=target/cp.txt"], check=True)
    jars = [j for j in open("target/cp.txt").read().strip().split(os.pathsep) if j.endswith(".jar")]
    jars += sorted(glob.glob("target/aar/*/classes.jar") + glob.glob("target/aar/*/libs/*.jar"))
    return os.pathsep.join(jars)


def first_files():
    out = subprocess.run(["git", "ls-tree", "-r", "--name-only", FIRST, "src/main/java"],
                         capture_output=True, text=True, check=True).stdout.split()
    return {f for f in out if f.endswith(".java")}


def javac(files, cp):
    with tempfile.TemporaryDirectory() as out:
        args = os.path.join(out, "args")
        open(args, "w").write("\n".join(files))
        r = subprocess.run(["javac", "-nowarn", "-Xlint:none", "-proc:none", "-encoding", "UTF-8",
                            "--release", "8", "-Xmaxerrs", "1000000", "-cp", cp, "-d", out, "@" + args],
                           capture_output=True, text=True)
    bad = set()
    for line in r.stderr.splitlines():
        m = re.match(r"^(.*\.java):\d+: error:", line)
        if m:
            bad.add(os.path.relpath(m.group(1)))
    return bad, r.stderr


def sources():
    files = glob.glob("src/main/java/**/*.java", recursive=True) + glob.glob("stubs/java/**/*.java", recursive=True)
    files += glob.glob("target/generated-sources/r/**/*.java", recursive=True)
    return sorted(files)


def current_excludes():
    m = MARK.search(open(POM).read())
    return {"src/main/java/" + l.strip()[9:-10] for l in m.group(2).splitlines() if "<exclude>" in l}


def main():
    cp = classpath()
    first = first_files()
    if "--check" in sys.argv:
        ex = current_excludes()
        bad, err = javac([f for f in sources() if f not in ex], cp)
        print(err)
        return 1 if bad else 0
    excluded, dropped = set(), set()
    log = open(sys.argv[sys.argv.index("--log") + 1], "w") if "--log" in sys.argv else None
    while True:
        bad, err = javac([f for f in sources() if f not in excluded], cp)
        if log:
            log.write(err)
        new = {f for f in bad if f not in first}
        if new and ("--dry" in sys.argv or "--partial" in sys.argv):
            print("NEW FILES WITH ERRORS (dropped for this dry run; see the log):", *sorted(new), sep="\n  ")
            dropped |= new
        elif new:
            print(err)
            print("new files that don't compile (they are never excluded):", *sorted(new), sep="\n  ")
            return 1
        if not bad:
            break
        excluded |= bad
        print(f"{len(bad)} more excluded, {len(excluded)} in all", flush=True)
    print(f"{len(first - excluded)} of {len(first)} first-commit files compile; {len(excluded & first)} excluded")
    if "--dry" in sys.argv:
        return 0
    if dropped:
        open("target/dropped.txt", "w").write("\n".join(sorted(dropped)) + "\n")
    lines = "".join(f"            <exclude>{f[len('src/main/java/'):]}</exclude>\n" for f in sorted(excluded))
    pom = open(POM).read()
    pom = MARK.sub(lambda m: m.group(1) + lines.rstrip("\n") + m.group(3), pom)
    open(POM, "w").write(pom)
    return 0


if __name__ == "__main__":
    sys.exit(main())
