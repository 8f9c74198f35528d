#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Links every first-commit source under src/main/java that build-excluded.txt does not name, and the
   stand-ins under stubs/src/main/java, into
   target/included-src, the one source folder both compilers read.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars: classes into target/classes,
   resources into target/aar-res (with the rewrites Debian's aapt needs).
3. Links the app's and the libraries' resources with aapt, writing R for the app, its modules and the
   libraries, and the resource package that Robolectric reads (test_config.properties).
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
# Stand-ins for libraries no registry serves, compiled with the app.
STUBS = os.path.join(ROOT, "stubs", "src", "main", "java")
# Their resources, and the packages of stand-ins that read their own R.
STUBS_RES = os.path.join(ROOT, "stubs", "src", "main", "res")
STUB_PACKAGES = ["com.shuyu.gsyvideoplayer"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Packages of this project that read their own R.
APP_PACKAGES = [
    "com.ixvafen.advanced", "com.ixvafen.base", "com.ixvafen.base.ui", "com.ixvafen.base.msgitem",
    "com.ixvafen.base.emoji", "com.ixvafen.file", "com.ixvafen.imgeditor", "com.ixvafen.label",
    "com.ixvafen.login", "com.ixvafen.rtc", "com.ixvafen.scan", "com.ixvafen.security",
    "com.ixvafen.travel", "com.ixvafen.video",
]


def excluded():
    names = set()
    with open(os.path.join(ROOT, "build-excluded.txt"), encoding="utf-8") as f:
        for line in f:
            path = line.split("#", 1)[0].strip()
            if path:
                names.add(path)
    return names


def link_sources():
    out = os.path.join(TARGET, "included-src")
    shutil.rmtree(out, ignore_errors=True)
    skip = excluded()
    for root in (SRC, STUBS):
        for dirpath, _, files in os.walk(root):
            for name in files:
                if not name.endswith((".java", ".kt")):
                    continue
                rel = os.path.relpath(os.path.join(dirpath, name), root)
                if rel in skip:
                    continue
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(os.path.join(dirpath, name), dest)


def rewrite_res(src, dest):
    for dirpath, _, files in os.walk(src):
        for name in files:
            path = os.path.join(dirpath, name)
            out = os.path.join(dest, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<attr[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")', r'\1\2', text)
            text = re.sub(r'(<attr[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', text)
            if os.path.basename(dirpath).startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            with open(out, "w", encoding="utf-8") as f:
                f.write(text)


def unpack_aars():
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        stem = os.path.basename(aar)[:-4]
        home = os.path.join(TARGET, "aar", stem)
        if not os.path.isdir(home):
            with zipfile.ZipFile(aar) as z:
                z.extractall(home)
            for jar in [os.path.join(home, "classes.jar")] + glob.glob(os.path.join(home, "libs", "*.jar")):
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if not member.startswith("META-INF/") or member.startswith("META-INF/services/") or member.endswith(".kotlin_module"):
                                z.extract(member, classes)
            if os.path.isdir(os.path.join(home, "res")):
                rewrite_res(os.path.join(home, "res"), os.path.join(TARGET, "aar-res", stem))
        if os.path.isdir(os.path.join(TARGET, "aar-res", stem)):
            res_dirs.append(os.path.join(TARGET, "aar-res", stem))
        rtxt = os.path.join(home, "R.txt")
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(home, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "app.ap_")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest,
           "-S", os.path.join(ROOT, "src", "main", "res"), "-S", STUBS_RES]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", os.path.join(ROOT, "src", "main", "assets")] if os.path.isdir(os.path.join(ROOT, "src", "main", "assets")) else []
    cmd += ["-I", FRAMEWORK, "-F", apk, "--extra-packages", ":".join(APP_PACKAGES + STUB_PACKAGES + packages)]
    subprocess.run(cmd, check=True)
    props = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ixvafen.kongbai\n"
                % (apk, manifest))


def main():
    link_sources()
    res_dirs, packages = unpack_aars()
    run_aapt(res_dirs, packages)
    return 0


if __name__ == "__main__":
    sys.exit(main())
