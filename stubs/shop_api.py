#!/usr/bin/env python3
"""Stand-in for the shop API server, which can't be had here: a small working replacement.

GET  /products     the catalogue (products.json, or the file given second) as newProduct, saleProduct
                   and coverProduct lists, by each product's "type" (new, sale, cover)
GET  /images/NAME  a product image from stubs/images
POST /placeOrder   stores the order under a new orderUid; answers with its lines, each carrying it
GET  /orders       the orders stored so far

Usage: python3 stubs/shop_api.py [port (8085)] [catalogue file]; it listens on loopback only.
"""
import json
import os
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8085
CATALOGUE = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "products.json")
orders = []


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        image = os.path.join(HERE, "images", os.path.basename(self.path))
        if self.path == "/products":
            lists = {"newProduct": [], "saleProduct": [], "coverProduct": []}
            with open(CATALOGUE) as f:
                for product in json.load(f):
                    product["productImage"] = "http://%s/images/%s" % (self.headers["Host"], product["productImage"])
                    lists[product.pop("type") + "Product"].append(product)
            self.reply(200, lists)
        elif self.path == "/orders":
            self.reply(200, orders)
        elif self.path.startswith("/images/") and os.path.isfile(image):
            with open(image, "rb") as f:
                self.reply(200, f.read(), "image/png")
        else:
            self.reply(404, {"message": "not found"})

    def do_POST(self):
        if self.path != "/placeOrder":
            return self.reply(404, {"message": "not found"})
        order = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        order["orderUid"] = uuid.uuid4().hex
        orders.append(order)
        lines = [dict(product, orderUid=order["orderUid"], addressUid=order["addressUid"],
                      rzpStatus=order["rzpStatus"]) for product in order["products"]]
        self.reply(200, {"order": lines})


if __name__ == "__main__":
    print("shop API stand-in on http://localhost:%d/" % PORT, flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
