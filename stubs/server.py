#!/usr/bin/env python3
"""Stand-in for the app's server, which is not in the project and can't be had here.

It answers every route that EndPoints declares with a usable return type: POST index.php?r=<route>
with the form fields EndPoints names, and a JSON reply keyed by the app's data classes. Records live
in memory, starting from seed.json beside this file; the seed's trips take today's date at start.
A call that names an unknown record, or lacks a field, gets status false with a message.

    python3 stubs/server.py [--port 8080]
"""
import argparse
import copy
import datetime
import json
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse

ROUTES = {}


class Refused(Exception):
    pass


def route(name, *fields):
    def register(handler):
        ROUTES[name] = (fields, handler)
        return handler
    return register


def reply(record_id, ok, message):
    return {"id": str(record_id), "status": ok, "message": message}


class Store:
    def __init__(self, seed):
        self.data = copy.deepcopy(seed)
        self.today = datetime.date.today().isoformat()
        for trip in self.data["trips"]:
            trip["fleet_date"] = self.today
        self.logs = []
        self.lock = threading.Lock()

    def find(self, kind, record_id, what):
        for record in self.data[kind]:
            if str(record["id"]) == str(record_id):
                return record
        raise Refused(f"Unknown {what} '{record_id}'")

    def next_id(self, records, key="id"):
        return str(max((int(r[key]) for r in records), default=0) + 1)

    def save(self, kind, what, form, fields, **created):
        """Updates the record that the form's id names, or adds a new one when the id is empty."""
        if form["id"]:
            record = self.find(kind, form["id"], what)
        else:
            record = dict(created, id=self.next_id(self.data[kind]))
            self.data[kind].append(record)
        record.update({k: form[k] for k in fields if k != "id"})
        return record

    def items(self):
        return [(trip, item) for trip in self.data["trips"] for item in trip["items"]]

    def find_item(self, fleet_item_id):
        for trip, item in self.items():
            if item["fleet_item_id"] == fleet_item_id:
                return trip, item
        raise Refused(f"Unknown trip item '{fleet_item_id}'")

    def customer_view(self, customer):
        location = next((l["name"] for l in self.data["customer_locations"]
                         if str(l["id"]) == customer["location_id"]), "")
        keys = ("alt_phone", "email_id", "id", "location_id", "name", "phone", "address", "google_map")
        return dict({k: customer[k] for k in keys}, loaction=location)

    def delivery(self, parcel, item=None):
        """A parcel as DeliveryModel: the customer's details, the recipient's, and its trip item."""
        if item is None:
            item = next((i for _, i in self.items() if i["parcel_id"] == parcel["id"]), None)
        customer = self.find("customers", parcel["customer_id"], "customer")
        latitude, _, longitude = parcel["google_map"].partition(",")
        return {
            "id": parcel["id"], "amount": parcel["amount"], "customer": customer["name"],
            "date": parcel["date"], "email_id": customer["email_id"],
            "location": self.find("locations", parcel["charge_id"], "location")["name"],
            "phone": customer["phone"], "receipt_name": parcel["receipt_name"],
            "receipt_phone": parcel["receipt_phone"], "receipt_address": parcel["address"],
            "status": parcel["status"], "latitude": latitude.strip(), "longitude": longitude.strip(),
            "address": customer["address"],
            "fleet_item_id": item["fleet_item_id"] if item else "",
            "order_num": item["order_num"] if item else 0,
            "fleet_status_id": item["fleet_status_id"] if item else 0,
            "fleet_status": self.data["item_statuses"][str(item["fleet_status_id"])] if item else "",
            "priority_id": parcel["priority_id"],
            "priority": self.find("priorities", parcel["priority_id"], "priority")["name"],
            "type_id": parcel["type_id"], "type": self.find("types", parcel["type_id"], "type")["name"],
            "isCoD": parcel["isCoD"], "is_pick_up": parcel["is_pick_up"],
        }


@route("ApiUser/login", "username", "password")
def login(store, form):
    for user in store.data["users"]:
        if user["username"] == form["username"] and user["password"] == form["password"]:
            return {"status": True, "data": {"user_id": str(user["id"]), "name": user["name"]}}
    return {"status": False, "data": None}


for listing, kind in {"ApiUser/location": "customer_locations", "Apimaster/gettype": "types",
                      "Apimaster/GetPriority": "priorities", "Apimaster/GetLocation": "locations"}.items():
    route(listing)(lambda store, form, kind=kind: store.data[kind])


@route("ApiCustomer/customersearch", "term")
def customer_search(store, form):
    term = form["term"].lower()
    return [store.customer_view(c) for c in store.data["customers"]
            if term in c["name"].lower() or term in c["phone"]]


@route("ApiCustomer/save", "id", "name", "phone", "alt_phone", "email_id", "location_id", "address",
       "created_by", "google_map")
def save_customer(store, form):
    if not form["name"].strip():
        raise Refused("Name is required")
    if form["location_id"]:
        store.find("customer_locations", form["location_id"], "location")
    customer = store.save("customers", "customer", form, ROUTES["ApiCustomer/save"][0])
    return reply(customer["id"], True, "Customer saved")


@route("apireceive/save", "id", "customer_id", "item_name", "fees", "receipt_name", "receipt_phone",
       "google_map", "receipt_alt_phone", "address", "type_id", "priority_id", "charge_id", "isCoD",
       "amount", "is_pick_up", "created_by")
def save_parcel(store, form):
    store.find("customers", form["customer_id"], "customer")
    store.find("types", form["type_id"], "type")
    store.find("priorities", form["priority_id"], "priority")
    store.find("locations", form["charge_id"], "location")
    parcel = store.save("parcels", "parcel", form, ROUTES["apireceive/save"][0],
                        date=store.today, status="Received")
    return reply(parcel["id"], True, "Parcel received")


@route("Apireceive/getlist", "term", "user_id")
def parcel_list(store, form):
    term = form["term"].lower()
    found = []
    for parcel in store.data["parcels"]:
        if parcel["created_by"] != form["user_id"]:
            continue
        delivery = store.delivery(parcel)
        if any(term in delivery[k].lower() for k in ("id", "customer", "receipt_name", "receipt_phone")):
            found.append(delivery)
    return found


@route("Apiscan/byid", "id")
def scan(store, form):
    parcel = next((p for p in store.data["parcels"] if p["id"] == form["id"]), None)
    if parcel is None:
        return {"status": False, "data": []}
    full = {k: str(v) for k, v in store.delivery(parcel).items() if k != "priority"}
    return {"status": True, "data": [full]}


def fleet_view(store, trip):
    user = next((u for u in store.data["users"] if u["id"] == trip["assigned_to"]), None)
    return {"assigned": user["name"] if user else "", "assigned_to": trip["assigned_to"],
            "fleet_date": trip["fleet_date"], "id": trip["id"], "session": trip["session"],
            "status": store.data["trip_statuses"][str(trip["status_id"])], "status_id": trip["status_id"]}


@route("Apifleet/todayFleet", "user_id")
def today_fleet(store, form):
    return [fleet_view(store, t) for t in store.data["trips"]
            if t["fleet_date"] == store.today and str(t["assigned_to"]) in ("0", form["user_id"])]


@route("Apifleet/startfleet", "id", "user_id")
def start_fleet(store, form):
    trip = store.find("trips", form["id"], "trip")
    user = store.find("users", form["user_id"], "user")
    if trip["assigned_to"] != 0 and trip["status_id"] not in (1, 5):
        status = store.data["trip_statuses"][str(trip["status_id"])]
        return reply(trip["id"], False, f"This trip can't be started: it is {status}")
    trip["assigned_to"] = user["id"]
    trip["status_id"] = 4
    return reply(trip["id"], True, "Trip started")


@route("Apifleet/mytrip", "user_id")
def my_trip(store, form):
    for trip in store.data["trips"]:
        if str(trip["assigned_to"]) == form["user_id"] and trip["status_id"] == 4:
            items = sorted(trip["items"], key=lambda i: i["order_num"])
            deliveries = [store.delivery(store.find("parcels", i["parcel_id"], "parcel"), i) for i in items]
            return {"id": str(trip["id"]), "path_set": trip["path_set"], "data": deliveries}
    return {"id": "", "path_set": "", "data": None}


@route("Apifleet/AssigtoThisTrip", "id", "fleet_id", "fleet_item_id")
def assign_to_trip(store, form):
    parcel = store.find("parcels", form["id"], "parcel")
    trip = store.find("trips", form["fleet_id"], "trip")
    item = {"fleet_item_id": store.next_id([i for _, i in store.items()], "fleet_item_id"),
            "parcel_id": parcel["id"], "order_num": len(trip["items"]), "fleet_status_id": 1}
    trip["items"].append(item)
    return reply(item["fleet_item_id"], True, "Added to the trip")


@route("Apifleet/updateItemOrder", "id", "order")
def update_item_order(store, form):
    _, item = store.find_item(form["id"])
    if not form["order"].isdigit():
        raise Refused("The order must be a number")
    item["order_num"] = int(form["order"])
    return reply(item["fleet_item_id"], True, "Order updated")


@route("Apifleet/changeStatus", "id", "status_id")
def change_status(store, form):
    _, item = store.find_item(form["id"])
    if form["status_id"] not in store.data["item_statuses"]:
        raise Refused(f"Unknown status '{form['status_id']}'")
    item["fleet_status_id"] = int(form["status_id"])
    return reply(item["fleet_item_id"], True, "Status changed")


@route("Apifleet/markpathsetonServer", "id")
def mark_path_set(store, form):
    trip = store.find("trips", form["id"], "trip")
    trip["path_set"] = "Y"
    return reply(trip["id"], True, "Path set")


@route("apilog/save", "user_id", "log")
def save_log(store, form):
    store.logs.append((form["user_id"], form["log"]))
    return reply(len(store.logs), True, "Saved")


def handle(store, path, body):
    """Returns the HTTP status and the JSON reply for a POST to path with a form body."""
    url = urlparse(path)
    name = parse_qs(url.query).get("r", [""])[0]
    if not url.path.endswith("index.php") or name not in ROUTES:
        return 404, reply("", False, f"Unknown route '{name}'")
    fields, handler = ROUTES[name]
    form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
    missing = [f for f in fields if f not in form]
    if missing:
        return 200, reply("", False, "Missing field " + ", ".join(missing))
    with store.lock:
        try:
            return 200, handler(store, form)
        except Refused as refused:
            return 200, reply(form.get("id", ""), False, str(refused))


def serve(store, port):
    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
            code, answer = handle(store, self.path, body)
            data = json.dumps(answer).encode()
            self.send_response(code)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"Server stand-in listening on http://127.0.0.1:{port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    args = parser.parse_args()
    seed = json.loads(Path(__file__).with_name("seed.json").read_text())
    serve(Store(seed), args.port)
