#!/usr/bin/env python3
"""Stand-in for the transcription server, which this project does not have.

It answers the endpoints that TranscriptRepository calls, with the JSON the app's models read,
and keeps projects, videos and sessions in memory. Its "transcription" reads the text that the
given URL serves (a local file or a page) and cuts it into timed segments; summaries and titles
are cut from that text, and search looks through it. No audio, speech recognition or language
model is involved.

    python3 stubs/server.py --password secreto --port 8765
"""
import argparse
import html
import json
import re
import secrets
import threading
import urllib.parse
import urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SECONDS_PER_WORD = 0.4
lock = threading.Lock()
sessions = set()
projects = {}
videos = {}
next_id = {"project": 1, "video": 1}


def new_id(kind):
    value = next_id[kind]
    next_id[kind] += 1
    return value


def sentences(text):
    return [s for s in re.split(r"(?<=[.!?])\s+", text.strip()) if s]


def read_text(url):
    with urllib.request.urlopen(url, timeout=30) as response:
        raw = response.read().decode("utf-8", errors="replace")
    if "<" in raw and ">" in raw:
        raw = re.sub(r"(?is)<(script|style).*?</\1>", " ", raw)
        raw = html.unescape(re.sub(r"<[^>]+>", " ", raw))
    return re.sub(r"\s+", " ", raw).strip()


def cut_segments(text):
    segments, start = [], 0.0
    for sentence in sentences(text):
        end = round(start + len(sentence.split()) * SECONDS_PER_WORD, 2)
        segments.append({"start": start, "end": end, "text": sentence})
        start = end
    return segments


def title_from(text):
    first = sentences(text)[0] if text else ""
    words = first.rstrip(".!?").split()
    return " ".join(words[:8]) + ("..." if len(words) > 8 else "")


def summary_from(text):
    return " ".join(sentences(text)[:3])


def project_json(project):
    count = sum(1 for v in videos.values() if v["project_id"] == project["id"])
    return {"id": project["id"], "title": project["title"],
            "description": project["description"], "video_count": count}


def project_videos(project_id):
    wanted = project_id or None  # project 0 holds the videos that are in no project
    return [v for v in videos.values() if v["project_id"] == wanted]


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def token(self):
        header = self.headers.get("Authorization", "")
        return header[7:] if header.startswith("Bearer ") else None

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length) or b"{}") if length else {}

    def handle_any(self, method):
        url = urllib.parse.urlparse(self.path)
        parts = [p for p in url.path.split("/") if p][1:]  # drop "api"
        query = urllib.parse.parse_qs(url.query)
        with lock:
            if parts[:1] == ["auth"]:
                return self.auth(method, parts[1:])
            if self.token() not in sessions:
                return self.reply(401, {"detail": "No autorizado"})
            try:
                result = self.route(method, parts, query)
            except LookupError:
                return self.reply(404, {"detail": "No encontrado"})
            except OSError as error:
                return self.reply(400, {"detail": f"No se pudo leer el enlace: {error}"})
            if result is None:
                return self.reply(404, {"detail": "No encontrado"})
            self.reply(200, result)

    def auth(self, method, parts):
        if parts == ["login"] and method == "POST":
            if self.body().get("password") == self.server.password:
                token = secrets.token_hex(16)
                sessions.add(token)
                return self.reply(200, {"ok": True, "token": token, "detail": None})
            return self.reply(200, {"ok": False, "token": None, "detail": "Contraseña incorrecta"})
        if parts == ["check"]:
            return self.reply(200, {"authenticated": self.token() in sessions})
        if parts == ["logout"]:
            sessions.discard(self.token())
            return self.reply(200, {"ok": True})
        self.reply(404, {"detail": "No encontrado"})

    def route(self, method, parts, query):
        if parts == ["projects"]:
            if method == "GET":
                return [project_json(p) for p in projects.values()]
            data = self.body()
            project = {"id": new_id("project"), "title": data.get("title", ""),
                       "description": data.get("description", ""), "summary": ""}
            projects[project["id"]] = project
            return project_json(project)
        if parts[:1] == ["projects"]:
            project_id = int(parts[1])
            project = projects.get(project_id) or (
                {"id": 0, "title": "Sin Proyecto", "description": "", "summary": ""}
                if project_id == 0 else None)
            if project is None:
                return None
            if len(parts) == 2:
                return self.project(method, project)
            if parts[2] == "combined-text":
                return {"text": "\n\n".join(v["text"] for v in project_videos(project_id))}
            video = videos[int(parts[3])]
            if method == "PUT":
                video["title"] = self.body().get("title", video["title"])
            else:
                del videos[video["id"]]
            return {"ok": True}
        if parts == ["transcribe"]:
            data = self.body()
            text = read_text(data["url"])
            if not text:
                raise OSError("el enlace no tiene texto")
            segments = cut_segments(text)
            video = {"id": new_id("video"), "project_id": data.get("project_id"),
                     "title": title_from(text), "url": data["url"], "text": text,
                     "status": "done", "summary": None, "language": data.get("language") or "es",
                     "duration": segments[-1]["end"], "segments": segments}
            videos[video["id"]] = video
            return {"video": video, "title": video["title"], "text": text,
                    "language": video["language"], "duration": video["duration"],
                    "segments": segments}
        if parts == ["summarize"]:
            data = self.body()
            if data.get("video_id") is not None:
                target = videos[data["video_id"]]
                text = target["text"]
            else:
                target = projects[data["project_id"]]
                text = " ".join(v["text"] for v in project_videos(target["id"]))
            target["summary"] = summary_from(text)
            return {"summary": target["summary"]}
        if parts[:1] == ["videos"]:
            video = videos[int(parts[1])]
            if parts[2] == "generate-title":
                video["title"] = title_from(video["text"])
                return {"title": video["title"]}
            target = self.body().get("target_project_id")
            if target is not None and target not in projects:
                return None
            video["project_id"] = target
            return video
        if parts == ["search"]:
            return self.search(query["q"][0].lower(), query.get("project_id", [None])[0])
        return None

    def project(self, method, project):
        if method == "GET":
            return {**project, "videos": project_videos(project["id"])}
        if method == "PUT":
            project.update({k: v for k, v in self.body().items() if k in ("title", "description")})
            return project_json(project)
        for video in project_videos(project["id"]):
            video["project_id"] = None
        del projects[project["id"]]
        return {"ok": True}

    def search(self, needle, project_id):
        results = []
        for video in videos.values():
            if project_id is not None and video["project_id"] != int(project_id):
                continue
            at = video["text"].lower().find(needle)
            if at < 0 and needle not in video["title"].lower():
                continue
            at = max(at, 0)
            project = projects.get(video["project_id"])
            results.append({"video_id": video["id"], "project_id": video["project_id"],
                            "video_title": video["title"],
                            "project_title": project["title"] if project else None,
                            "snippet": video["text"][max(at - 60, 0):at + len(needle) + 60]})
        return results

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_PUT(self):
        self.handle_any("PUT")

    def do_DELETE(self):
        self.handle_any("DELETE")


def main():
    parser = argparse.ArgumentParser(description="Stand-in transcription server")
    parser.add_argument("--password", required=True)
    parser.add_argument("--port", type=int, default=8765)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.password = args.password
    print(f"Stand-in server on http://127.0.0.1:{args.port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
