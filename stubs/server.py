#!/usr/bin/env python3
"""Stand-in for the bus owner app's back end (the real server can't be had here).

It answers only the calls the app makes through interfaces/CallApi.java, computing every answer
from a plain data file and the request, and keeps changes (a new password, a decided handover,
issued tokens) in memory while it runs.

    python3 stubs/server.py [--port N] [--data FILE]

--port defaults to 8080 (0 = a free one); --data defaults to stubs/data.json. It prints
"serving on port N" once it listens on 127.0.0.1. Dates in the data file are day offsets from
today (0 = today).
"""
import argparse
import datetime
import json
import os
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

LOCK = threading.Lock()
DATA = {}
TOKENS = {}  # token -> owner id


def day(offset):
    return datetime.date.today() + datetime.timedelta(days=offset)


def parse_day(text):
    return datetime.datetime.strptime(str(text), "%Y-%m-%d").date()


def version_tuple(text):
    return tuple(int(part) for part in str(text).split(".") if part.isdigit())


def number(value):
    """Whole amounts as ints, so that the app's getInt accepts them."""
    return int(value) if float(value).is_integer() else value


def owner_buses(owner):
    return {bus["id"] for bus in DATA["buses"] if bus["ownerId"] == owner["id"]}


def rows(kind, body, owner):
    """The rows of the owner's buses matching the request's range, bus, trip and currency."""
    buses = owner_buses(owner)
    start, end = parse_day(body["startDate"]), parse_day(body["endDate"])
    return [row for row in DATA[kind]
            if row["busId"] in buses and start <= day(row["day"]) <= end
            and row["busId"] == int(body["busId"]) and row["tripId"] == int(body["tripId"])
            and row["currencyId"] == int(body["currencyId"])]


def short_date(row):
    return day(row["day"]).strftime("%d/%m/%y")


def ticket_sales(body, owner):
    bookings = sorted(rows("bookings", body, owner), key=lambda b: (b["day"], b["time"]))
    cash = sum(b["amount"] for b in bookings if b["payment"] == "cash")
    mpesa = sum(b["amount"] for b in bookings if b["payment"] == "mpesa")
    return {"data": {"total": number(cash), "mpesa_total": number(mpesa), "booking": [
        {"date": short_date(b), "time": b["time"], "ticketNumber": b["ticketNumber"],
         "ticketAmount": str(b["amount"])} for b in bookings]}}


def consignment_sales(body, owner):
    items = rows("consignments", body, owner)
    return {"total": number(sum(c["value"] for c in items)), "consgiment": [
        {"id": str(c["id"]), "date": short_date(c), "time": c["time"], "consignment_itemId": c["itemId"],
         "parcelQty": c["qty"], "parcelValue": c["value"]} for c in items]}


def expenses(body, owner):
    items = rows("expenses", body, owner)
    return {"total": number(sum(e["cost"] * e["quantity"] for e in items)),
            "totalApprovedAmount": number(sum(e["cost"] * e["quantity"] for e in items if e["status"] == "Approved")),
            "expenses": [{"id": str(e["id"]), "date": short_date(e), "time": e["time"], "item": e["item"],
                          "quantity": str(e["quantity"]), "item_cost": str(e["cost"]),
                          "item_value": str(e["cost"] * e["quantity"]), "approvalStatus": e["status"]} for e in items]}


def report_summary(body, owner):
    sale = ticket_sales(body, owner)["data"]
    ticket = sale["total"] + sale["mpesa_total"]
    consignment = consignment_sales(body, owner)["total"]
    spent = expenses(body, owner)["total"]
    deducted = sum(d["value"] for h in rows("handovers", body, owner) for d in h["deductions"])
    cash = ticket + consignment - spent - deducted
    return {key: str(number(value)) for key, value in (("ticketSale", ticket), ("consignmentSale", consignment),
            ("expenses", spent), ("deductedAmount", deducted), ("cash", cash))}


def income(body, owner):
    return {"isSuccess": True, "history": [
        {"id": h["id"], "driverId": h["driverId"], "forwardedTo": h["forwardedTo"], "amount": str(h["amount"]),
         "totalAmount": str(h["total"]), "date": day(h["day"]).strftime("%d-%m-%Y"), "status": h["status"]}
        for h in rows("handovers", body, owner)]}


def owner_handover(body, owner):
    for handover in DATA["handovers"]:
        if handover["id"] == int(body.get("id", 0)) and handover["busId"] in owner_buses(owner):
            return handover
    return None


def income_details(body, owner):
    h = owner_handover(body, owner)
    if h is None:
        return {"isSuccess": False, "message": "No such cash handover"}
    code = next(c["code"] for c in DATA["currencies"] if c["id"] == h["currencyId"])
    return {"isSuccess": True, "receiver": {
        "id": str(h["id"]), "totalAmount": str(h["total"]), "amount": str(h["amount"]), "currency": code,
        "requestMadeDate": day(h["day"]).strftime("%Y-%m-%d") + " " + h["time"], "vehicle": h["vehicle"],
        "receiver": h["receiver"], "requestSentToType": h["requestSentToType"]},
        "deductionDetails": [{"name": d["name"], "field": d["field"], "value": str(d["value"])}
                             for d in h["deductions"]]}


def income_accept_status(body, owner):
    h = owner_handover(body, owner)
    status = body.get("status")
    if h is None or status not in ("accepted", "rejected"):
        return {"isSuccess": False, "message": "No such cash handover"}
    if h["status"] != "pending":
        return {"isSuccess": False, "message": "This cash handover was already " + h["status"]}
    h["status"] = status
    return {"isSuccess": True, "message": "Cash handover " + status}


def total_sale_amount(body, owner):
    currency = int(body["currencyId"])
    buses = owner_buses(owner)
    summary = sum(b["amount"] for b in DATA["bookings"]
                  if b["busId"] in buses and b["day"] == 0 and b["currencyId"] == currency)
    outstanding = sum(h["amount"] for h in DATA["handovers"]
                      if h["busId"] in buses and h["status"] == "pending" and h["currencyId"] == currency)
    return {"summary": str(number(summary)), "totalOutstanding": str(number(outstanding))}


def bus_list(body, owner):
    return [{"busMasterId": str(b["id"]), "tripId": str(b["tripId"]), "registerNo": b["registerNo"],
             "routeName": b["routeName"], "tripCode": b["tripCode"],
             "startDate": day(b["startDay"]).isoformat(), "endDate": day(b["endDay"]).isoformat()}
            for b in DATA["buses"] if b["ownerId"] == owner["id"]]


def change_password(body, owner):
    if body.get("oldPassword") != owner["password"]:
        return {"isSuccess": False, "message": "Old password does not match"}
    owner["password"] = body["newPassword"]
    return {"isSuccess": True, "message": "Password changed"}


def login(body):
    for owner in DATA["owners"]:
        if owner["email"] == body.get("email") and owner["password"] == body.get("password"):
            token = secrets.token_hex(16)
            TOKENS[token] = owner["id"]
            return {"isSuccess": True, "currencyDetail": DATA["currencies"], "busowner": {
                "api_access_token": token, "name": owner["name"], "phone": owner["phone"], "id": owner["id"],
                "defaultCurrencyCode": owner["currencyId"]}}
    return {"isSuccess": False, "message": "Username or Password does not match"}


def app_update_status(body):
    return {"isUpdate": version_tuple(body.get("version", "0")) < version_tuple(DATA["currentVersion"]),
            "isMaintenance": bool(DATA["maintenance"])}


OWNER_CALLS = {
    ("GET", "/busOwner/getBusList"): bus_list,
    ("POST", "/busOwner/GetTotalSaleAmount"): total_sale_amount,
    ("POST", "/busOwner/TicketSales"): ticket_sales,
    ("POST", "/busOwner/ConsignmentSales"): consignment_sales,
    ("POST", "/busOwner/Expenses"): expenses,
    ("POST", "/busOwner/reportSummary"): report_summary,
    ("POST", "/busOwner/Income"): income,
    ("POST", "/busOwner/incomeDetails"): income_details,
    ("POST", "/busOwner/IncomeAcceptStatus"): income_accept_status,
    ("POST", "/busOwner/ChangePassword"): change_password,
}
OPEN_CALLS = {
    ("POST", "/busOwner/login"): login,
    ("POST", "/auth/appUpdateStatus"): app_update_status,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self, method):
        key = (method, self.path.split("?")[0])
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.answer(400, {"isSuccess": False, "message": "Body is not JSON"})
        with LOCK:
            try:
                if key in OPEN_CALLS:
                    return self.answer(200, OPEN_CALLS[key](body))
                if key not in OWNER_CALLS:
                    return self.answer(404, {"isSuccess": False, "message": "No such call"})
                owner_id = TOKENS.get(self.headers.get("Authorization", ""))
                if owner_id is None:
                    return self.answer(401, {"isSuccess": False, "message": "Unauthorized"})
                owner = next(o for o in DATA["owners"] if o["id"] == owner_id)
                return self.answer(200, OWNER_CALLS[key](body, owner))
            except (KeyError, ValueError, TypeError) as error:
                return self.answer(400, {"isSuccess": False, "message": "Bad request: %s" % error})

    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = parser.parse_args()
    with open(args.data) as f:
        DATA.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("serving on port %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
