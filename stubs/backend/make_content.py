#!/usr/bin/env python3
# Stand-in for the app's backend: writes the stub backend's sample issue content
# (a PDF issue in two parts with its parts XML, cover and thumbnails; a folio issue;
# an HPUB issue) under data/content. Run: python3 stubs/backend/make_content.py
import os, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "content")
W, H = 595, 842


def write(rel, data):
    path = os.path.join(ROOT, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if rel.endswith((".xml", ".html")):
        note = "<!-- Stand-in content of the stub backend for the app's backend (make_content.py) -->\n"
        data = data.replace("?>\n", "?>\n" + note, 1) if data.startswith("<?xml") else note + data
    with open(path, "wb") as f:
        f.write(data.encode("utf-8") if isinstance(data, str) else data)
    return len(data)


def pdf(titles):
    """A minimal valid PDF: one page per title, Helvetica text, correct xref offsets."""
    n = len(titles)
    objs = ["<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [%s] /Count %d >>" % (" ".join("%d 0 R" % (4 + 2 * i) for i in range(n)), n),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    for i, t in enumerate(titles):
        text = "BT /F1 36 Tf 60 700 Td (%s) Tj ET" % t
        objs.append("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %d %d] /Resources << /Font << /F1 3 0 R >> >> /Contents %d 0 R >>" % (W, H, 5 + 2 * i))
        objs.append("<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text))
    out, offs = "%PDF-1.4\n", []
    for i, o in enumerate(objs):
        offs.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i + 1, o)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)
    out += "".join("%010d 00000 n \n" % o for o in offs)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
    return out.encode("latin-1")


def png(w, h, rgb):
    """A plain single-colour PNG."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


# PDF issue: two parts (pages 1-2, page 3), parts XML, cover and per-page thumbnails (served zipped).
s1 = write("pdf1/001.pp1", pdf(["Lugano Hockey 1/3", "Page 2/3"]))
s2 = write("pdf1/002.pp1", pdf(["Page 3/3"]))
write("pdf1/cover.png", png(120, 170, (0, 60, 140)))
for i in range(3):
    # PNG data under the NNN.jpg names the reader looks its thumbnails up by (the decoder reads either)
    write("pdf1/thumbs/%03d.jpg" % (i + 1), png(60, 85, (40 * i, 60, 140)))
# January's parts XML, and Junior 1's: the same pages under its own publication, id and title
for name, publication, issue, title in (("issue", "luganohockey", "2024-01", "January 2024"), ("junior-1", "luganojunior", "junior-1", "Junior 1")):
    write("pdf1/%s.xml" % name, """<?xml version="1.0" encoding="UTF-8"?>
<issue publicationId="%s" issueId="%s" title="%s" pages="3" width="%d" height="%d" version="1">
  <parts>
    <part url="{base}/content/pdf1/001.pp1" size="%d" firstPage="0" pageCount="2"/>
    <part url="{base}/content/pdf1/002.pp1" size="%d" firstPage="2" pageCount="1"/>
  </parts>
  <multimedia/>
  <thumbnails url="{base}/content/pdf1/thumbs.zip"/>
</issue>
""" % (publication, issue, title, W, H, s1, s2))

# Folio issue: Folio.xml with two stacks and html resources, one Folio.xml per stack.
write("folio1/cover.png", png(120, 170, (150, 20, 20)))
write("folio1/Folio.xml", """<?xml version="1.0" encoding="UTF-8"?>
<folio id="folio1" version="1.0" orientation="portrait" bindingDirection="left" date="2024-02-01">
  <metadata><magazineTitle>Lugano Hockey</magazineTitle><description>February 2024</description><folioNumber>2</folioNumber></metadata>
  <targetDimensions><targetDimension narrowDimension="768" wideDimension="1024"/></targetDimensions>
  <htmlResources name="res.zip" size="1"/>
  <contentStacks>
    <contentStack id="stack1" subfolio="stack1"/>
    <contentStack id="stack2" subfolio="stack2"/>
  </contentStacks>
</folio>
""")
write("folio1/folio/res/style.css", "body { font-family: sans-serif; }\n")
for n, colour in ((1, (200, 200, 0)), (2, (0, 150, 80))):
    write("folio1/folio/stack%d/page.png" % n, png(77, 102, colour))
    write("folio1/folio/stack%d/photo.png" % n, png(40, 30, (90, 90, 90)))
    # the video overlay's file: bytes only, no real video (the host's media player stands in for a decoder)
    write("folio1/folio/stack%d/clip.mp4" % n, b"\x00\x00\x00\x18ftypmp42" + bytes(2048))
    write("folio1/folio/stack%d/Folio.xml" % n, """<?xml version="1.0" encoding="UTF-8"?>
<folio version="1.0">
  <targetDimensions><targetDimension narrowDimension="768" wideDimension="1024"/></targetDimensions>
  <contentStack id="stack%(n)d" subfolioSize="1" orientation="portrait" smoothScrolling="always" enableZooming="false">
    <content>
      <regions><region><metadata><title>Story %(n)d</title><description>Stack %(n)d</description></metadata>
        <portraitBounds><rectangle x="0" y="0" width="768" height="1024"/></portraitBounds><landscapeBounds><rectangle x="0" y="0" width="1024" height="768"/></landscapeBounds></region></regions>
      <assets>
        <asset landscapeBounds="0 0 1024 768" portraitBounds="0 0 768 1024">
          <assetRendition type="image" source="page.png" width="768" height="1024"/>
        </asset>
      </assets>
      <overlays>
        <overlay type="image" id="img%(n)d"><portraitBounds><rectangle x="40" y="40" width="400" height="300"/></portraitBounds>
          <data><overlayAsset width="400" height="300">photo.png</overlayAsset></data></overlay>
        <overlay type="hyperlink" id="link%(n)d"><portraitBounds><rectangle x="40" y="400" width="300" height="60"/></portraitBounds>
          <data><url>%(link)s</url><openInApp>true</openInApp></data></overlay>
        <overlay type="video" id="video%(n)d"><portraitBounds><rectangle x="40" y="500" width="320" height="180"/></portraitBounds>
          <data><videoUrl>clip.mp4</videoUrl></data></overlay>
      </overlays>
    </content>
  </contentStack>
</folio>
""" % {"n": n, "link": "navto://stack2" if n == 1 else "{base}/content/intro/index.html"})

# HPUB issue: book.json with two HTML pages (served zipped as hpub1.zip).
write("hpub1/cover.png", png(120, 170, (90, 0, 120)))
write("hpub1/book.json", '{"_note": "stand-in content of the stub backend", "hpub": 1, "title": "Match Report", "author": ["Lugano Hockey"], '
      '"url": "book://hpub1", "orientation": "portrait", "contents": ["page1.html", "page2.html"]}\n')
for n in (1, 2):
    write("hpub1/page%d.html" % n, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Page %d</title></head>"
          "<body><h1>Match Report</h1><p>Page %d of 2.</p>%s</body></html>\n"
          % (n, n, '<a href="page2.html">Next</a>' if n == 1 else '<a href="goto://FolioNavigation/lastview">Back</a>'
             ' <a href="lineup.pdf?referrer=baker">Line-up</a>'))
# a PDF the page links to, opened in the simple PDF viewer
write("hpub1/lineup.pdf", pdf(["Line-up 1/2", "Line-up 2/2"]))

# Each issue's table of contents (its editions' webUrl): entries with the page they open at.
import json
for folder, entries in (("pdf1", [("Opening night", "Season opener", 1), ("The roster", "Team", 2), ("Schedule", "Season", 3)]),
                        ("folio1", [("Story 1", "Stack 1", 1), ("Story 2", "Stack 2", 2)]),
                        ("hpub1", [("Match report", "Playoffs", 1), ("Next game", "Playoffs", 2)])):
    write(folder + "/toc.json", json.dumps({"_note": "stand-in content of the stub backend", "items": [
        {"title": t, "section": s, "page": p, "url": "", "author": "Lugano Hockey"} for t, s, p in entries]}) + "\n")

# Plain pages the legacy flat keys point at (advertising, intro, paywall).
for name in ("banner", "interstitial", "loader", "panel-banner", "overlay", "after-splash"):
    write("ads/%s.html" % name, "<!DOCTYPE html><html><body><p>Sponsor (%s)</p></body></html>\n" % name)
write("ads/sponsor.png", png(200, 60, (255, 255, 255)))
write("intro/index.html", "<!DOCTYPE html><html><body><h1>Welcome</h1><p>Swipe to start.</p></body></html>\n")
write("paywall/index.html", "<!DOCTYPE html><html><body><p>Buy this issue in the app.</p></body></html>\n")

# The legacy homes' archive ("home-url", served zipped as home.zip): the HTML home with links to the
# issues, the panel newsstand's web panels and the tour pages (assets/tour-help-N[-phone].png).
write("home/index.html", "<!DOCTYPE html><html><body><h1>Lugano Hockey</h1>"
      "<p><a href=\"ralsavia://read/luganohockey/2024-01/0\">January 2024</a></p>"
      "<p><a href=\"ralsavia://read/luganohockey/2024-02/0\">February 2024</a></p></body></html>\n")
for n, (title, rgb) in enumerate([("News", (0, 90, 60)), ("Results", (0, 60, 140)), ("Team", (140, 60, 0))]):
    write("home/panels/%d.html" % (n + 1), "<!DOCTYPE html><html><body style=\"background:#%02x%02x%02x;color:#fff\">"
          "<h1>%s</h1><p>Panel %d of 3.</p></body></html>\n" % (rgb + (title, n + 1)))
for suffix in ("", "-phone"):
    for n, rgb in enumerate([(0, 120, 200), (200, 120, 0)]):
        write("home/assets/tour-help-%d%s.png" % (n + 1, suffix), png(90, 160, rgb))
write("home/assets/tour-help-header.png", png(120, 24, (255, 255, 255)))

# The panel newsstand's native panels, one folder each (served zipped as panels/{kind}.zip): the boxes
# in panel.xml; their banner page in the home archive ("advertising-panel-banner-url").
for k in ("dashboard1", "dashboard2", "dashboard4", "dashboard6a", "dashboard7", "notizie_M300", "notizie_M001_opening",
          "notizie_UO4x-videowall", "notizie_M100_Photogallery", "areavideo_M100", "notizie_M310_rowbig", "areastorie_M500"):
    write("panels/%s/panel.xml" % k, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<panel>%s</panel>\n"
          % "".join("<item title=\"%s story %d\"/>" % (k, i) for i in (1, 2, 3)))
write("home/ads/panel-banner.html", "<!DOCTYPE html><html><body><p>Sponsor (panel-banner)</p></body></html>\n")
