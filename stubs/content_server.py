#!/usr/bin/env python3
"""Stand-in for the app's content server, which can't be had.

Serves the album lists that unnamed.DataRequest asks for, computed from albums.tsv beside this
file (name, packageName, country, hotness): GET /?action=A&page=N[&country=C] answers
{"albums": [{"name": ..., "packageName": ...}, ...]}, PAGE_SIZE albums a page.
  sp_get_albums          in stored order
  sp_get_albums_hot      by hotness, highest first
  sp_get_albums_country  only the given country's, in stored order
A page past the last one is empty; an unknown action or a bad page is answered 400.
Usage: content_server.py [port]  (loopback only; the port defaults to 8765)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

PAGE_SIZE = 10
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "albums.tsv")


def load_albums():
    albums = []
    with open(DATA, encoding="utf-8") as f:
        for line in f:
            name, package, country, hotness = line.rstrip("\n").split("\t")
            albums.append({"name": name, "packageName": package, "country": country, "hotness": int(hotness)})
    return albums


def select(action, country):
    albums = load_albums()
    if action == "sp_get_albums":
        return albums
    if action == "sp_get_albums_hot":
        return sorted(albums, key=lambda a: -a["hotness"])
    if action == "sp_get_albums_country":
        return [a for a in albums if a["country"] == (country or "").upper()]
    raise ValueError("unknown action: %s" % action)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        query = parse_qs(urlparse(self.path).query)
        try:
            page = int(query.get("page", ["0"])[0])
            if page < 0:
                raise ValueError("negative page")
            albums = select(query.get("action", [""])[0], query.get("country", [""])[0])
            status, body = 200, {"albums": [{"name": a["name"], "packageName": a["packageName"]}
                                            for a in albums[page * PAGE_SIZE:(page + 1) * PAGE_SIZE]]}
        except ValueError as e:
            status, body = 400, {"error": str(e)}
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
