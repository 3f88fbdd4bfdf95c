#!/usr/bin/env python3
"""Stand-in for WMService, the app's server, which can't be had here.

A small server on 127.0.0.1 that answers only what the app and the DZ SDK call, from a JSON file
of investors: the token, the SIP/STP report of an investor and their family (familyData null for
an investor without a family list), and the DZ events upload, which it appends to a log file, one
JSON object a line.

    python3 stubs/wmservice.py stubs/sample-data.json PORT UPLOAD_LOG [--maintenance]

Base URL for the app: http://127.0.0.1:PORT/WMService/api/v1/ (the system property wm.base.url).
With --maintenance every token request fails with reasonCode 1001, as the server under maintenance.
"""
import argparse
import json
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PREFIX = '/WMService/api/v1/'


class Handler(BaseHTTPRequestHandler):

    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if not self.path.startswith(PREFIX + 'security/getToken/'):
            return self.answer(404, {'status': 'fail'})
        if self.server.maintenance:
            return self.answer(200, {'status': 'fail', 'reasonCode': '1001', 'responseObject': None})
        token = uuid.uuid4().hex
        self.server.tokens.add(token)
        self.answer(200, {'status': 'Success', 'reasonCode': '0', 'responseObject': token})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        if self.path == PREFIX + 'report/getSipStpResponse':
            handle = self.sip_report
        elif self.path == PREFIX + 'dzevents/saveEvents':
            handle = self.save_events
        else:
            return self.answer(404, {'status': 'fail'})
        if self.headers.get('tokenKey') not in self.server.tokens:
            return self.answer(500, {'status': 'fail', 'reason': 'token not valid'})
        handle(body)

    def sip_report(self, body):
        investors = self.server.investors
        client = investors.get(str(json.loads(body).get('clientPartyId')))
        if client is None:
            return self.answer(200, {'status': 'Fail', 'responseObject': None})
        family = [] if 'family' in client else None
        for member_id in client.get('family', []):
            member = investors[str(member_id)]
            sips = [dict(sip, partyid=member['partyid']) for sip in member['sipData']]
            family.append({'partyid': member['partyid'], 'investorName': member['investorName'], 'sipData': sips})
        self.answer(200, {'status': 'Success', 'responseObject': {
            'client': {'partyid': client['partyid'], 'investorName': client['investorName'],
                       'lastSyncDateTime': int(time.time() * 1000), 'sipData': client['sipData']},
            'familyData': family}})

    def save_events(self, body):
        form = parse_qs(body)
        data_type_name, version = form['dataTypeName'][0], form['version'][0]
        with open(self.server.upload_log, 'a') as log:
            for event in json.loads(form['data'][0]):
                log.write(json.dumps({'dataTypeName': data_type_name, 'version': version, 'event': event}) + '\n')
        self.answer(200, {'status': 'Success'})


def main():
    parser = argparse.ArgumentParser(description='Stand-in for WMService')
    parser.add_argument('data')
    parser.add_argument('port', type=int)
    parser.add_argument('upload_log')
    parser.add_argument('--maintenance', action='store_true')
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    with open(args.data) as data:
        server.investors = {str(i['partyid']): i for i in json.load(data)['investors']}
    server.tokens = set()
    server.maintenance = args.maintenance
    server.upload_log = args.upload_log
    print('WMService stand-in on http://127.0.0.1:%d%s' % (args.port, PREFIX), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
