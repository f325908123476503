#!/usr/bin/env python3
"""Stand-in for the clinic's web service, which can't be had here.

Serves the three URLs of GlobalData from data.json and images/ beside this file:
  /load                 every row, as [ {section: [rows]} ]
  /update?date=M/D/YYYY the same shape, holding only the rows whose UpdatedDate is on or after it
  /images/NAME          the file of that name in images/ (spaces come as %20)
Usage: python3 stubs/server.py [PORT]   (default 8765, on localhost)
"""
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def rows_since(data, since):
    return {section: [row for row in rows if datetime.date.fromisoformat(row["UpdatedDate"]) >= since]
            for section, rows in data.items()}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        with open(os.path.join(HERE, "data.json")) as f:
            data = json.load(f)
        if url.path == "/load":
            self.reply(json.dumps([data]).encode(), "application/json")
        elif url.path == "/update":
            try:
                month, day, year = parse_qs(url.query)["date"][0].split("/")
                since = datetime.date(int(year), int(month), int(day))
            except (KeyError, ValueError):
                return self.send_error(400, "date must be M/D/YYYY")
            self.reply(json.dumps([rows_since(data, since)]).encode(), "application/json")
        elif url.path.startswith("/images/"):
            path = os.path.join(HERE, "images", os.path.basename(unquote(url.path[len("/images/"):])))
            if not os.path.isfile(path):
                return self.send_error(404)
            with open(path, "rb") as f:
                self.reply(f.read(), "image/png")
        else:
            self.send_error(404)

    def reply(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print(f"web service stand-in on http://localhost:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
