// Stand-in for the coupon server, which can't be had here: the paths that ApiService names, with
// users, codes and orders kept in memory. Plain Node, no packages.
// Usage: node server.js <port> <sdkKey>   (listens on 127.0.0.1)
'use strict';
const http = require('http');
const crypto = require('crypto');

const port = Number(process.argv[2] || 8765);
const sdkKey = process.argv[3] || '';

const CURRENCIES = ['Rupees', 'Dollar'];
const GOODS = [
  { good_id: 'rupees_100', name: '100 Rupees cash', currency: 'Rupees', amount: 100 },
  { good_id: 'dollar_1', name: '1 Dollar cash', currency: 'Dollar', amount: 50 },
];
const users = new Map(); // guest user_id -> user
const codes = new Map(); // user_id + phone -> verification code
let lastId = 0;

const sha1 = (text) => crypto.createHash('sha1').update(text, 'utf8').digest('hex');
const newId = (prefix) => prefix + Date.now() + '_' + (++lastId);
const userByAuth = (auth) => [...users.values()].find((u) => auth && u.authorization === auth);
const escapeHtml = (s) => String(s).replace(/[&<>"']/g, (c) => '&#' + c.charCodeAt(0) + ';');

// As SignInterceptor signs: sha1 of the authorization, the name=value pairs sorted by name and
// joined by &, and the SDK key. A form signs each name it holds (its last value), a query each
// name once (its first value).
function signatureOk(auth, params, isForm) {
  let names = [...params.keys()].filter((n) => n !== 'signature');
  if (!isForm) names = [...new Set(names)];
  names.sort();
  const value = (n) => (isForm ? params.getAll(n).pop() : params.get(n));
  return params.get('signature') === sha1(auth + names.map((n) => n + '=' + value(n)).join('&') + sdkKey);
}

function login(params) {
  const id = params.get('user_id');
  if (!id) return { code: 2, msg: 'user_id is empty' };
  let user = users.get(id);
  if (!user) {
    user = { user_id: id, phone: '', orders: [], cashOuts: [] };
    users.set(id, user);
  }
  user.authorization = crypto.randomBytes(16).toString('hex');
  const language = params.get('language') || '';
  return {
    code: 0,
    data: {
      authorization: user.authorization,
      user_id: user.user_id,
      wallets: CURRENCIES.map((name) => ({ name })),
      phone: user.phone,
      country_code: language.split('-')[1] || '',
      style: {},
      orders: user.orders.map((o) => o.order),
    },
  };
}

function commit(user, params) {
  const phone = params.get('phone');
  if (!phone || codes.get(user.user_id + phone) !== params.get('code')) return { code: 3, msg: 'wrong code' };
  const good = GOODS.find((g) => g.good_id === params.get('good_id'));
  if (!good) return { code: 4, msg: 'unknown good' };
  let wallets = {};
  try { wallets = JSON.parse(params.get('wallets') || '{}'); } catch (e) { /* no balances sent */ }
  if (!(Number(wallets[good.currency]) >= good.amount)) return { code: 5, msg: 'balance too low' };
  codes.delete(user.user_id + phone);
  user.phone = phone;
  const order = { trans_id: newId('P'), trans_type: 'pay', currency_type: good.currency, currency_amount: good.amount };
  const cashOut = { trans_id: order.trans_id, good_id: good.good_id, name: good.name, currency: good.currency,
    amount: good.amount, phone, address: params.get('address') || '', state: 'pending', time: new Date().toISOString() };
  user.cashOuts.push(cashOut);
  user.orders.push({ order, cashOut });
  return { code: 0, data: { orders: [order] } };
}

// api/pay and api/return: the game's outcome of a pending order.
function outcome(user, params, type) {
  const pending = user.orders.find((o) => o.order.trans_id === params.get('trans_id') && o.order.trans_type === type);
  if (!pending) return { code: 6, msg: 'no such order' };
  user.orders.splice(user.orders.indexOf(pending), 1);
  const ok = params.get('success') === '1';
  pending.cashOut.state = type === 'pay' ? (ok ? 'paid' : 'failed') : (ok ? 'refunded' : 'refund failed');
  return { code: 0, data: { state: pending.cashOut.state } };
}

function refund(params) {
  for (const user of users.values()) {
    const cashOut = user.cashOuts.find((c) => c.trans_id === params.get('trans_id') && c.state === 'paid');
    if (cashOut) {
      const order = { trans_id: newId('R'), trans_type: 'return', currency_type: cashOut.currency, currency_amount: cashOut.amount };
      cashOut.state = 'refunding';
      user.orders.push({ order, cashOut });
      return { code: 0, data: { order } };
    }
  }
  return { code: 6, msg: 'no paid cash-out with that trans_id' };
}

function goPage(query) {
  const user = users.get(query.get('user_id'));
  let wallets = {};
  try { wallets = JSON.parse(query.get('wallets') || '{}'); } catch (e) { /* no balances sent */ }
  const rows = Object.keys(wallets).map((k) => `<li>${escapeHtml(k)}: ${escapeHtml(wallets[k])}</li>`).join('');
  let shown;
  if (query.get('currency') === 'mine') {
    const history = user ? user.cashOuts.filter((c) => c.state !== 'pending') : [];
    shown = '<h2>History</h2><ul>' + history.map((c) => `<li>${escapeHtml(c.name)}: ${escapeHtml(c.state)}</li>`).join('') + '</ul>';
  } else if (query.has('good_id')) {
    const good = GOODS.find((g) => g.good_id === query.get('good_id'));
    shown = '<h2>Good</h2><p>' + escapeHtml(good ? `${good.name} for ${good.amount} ${good.currency}` : 'unknown good') + '</p>';
  } else {
    shown = '<h2>Currency</h2><p>' + escapeHtml(query.get('currency') || '') + '</p>';
  }
  return `<!DOCTYPE html><html><body><h1>Coupons</h1><ul>${rows}</ul>${shown}</body></html>`;
}

function answer(path, method, auth, params) {
  if (path === 'admin/refund') return refund(params);
  if (!signatureOk(auth, params, method === 'POST')) return { code: 401, msg: 'bad signature' };
  if (path === 'api/user/guest') return login(params);
  const user = userByAuth(auth);
  if (!user) return { code: 403, msg: 'not logged in' };
  switch (path) {
    case 'api/cash/list':
      return { code: 0, data: GOODS };
    case 'api/cash/start': {
      const phone = params.get('phone');
      if (!phone) return { code: 2, msg: 'phone is empty' };
      const code = String(crypto.randomInt(100000, 1000000));
      codes.set(user.user_id + phone, code);
      console.log(`SMS to ${phone}: your verification code is ${code}`);
      return { code: 0, data: { phone } };
    }
    case 'api/cash/commit':
      return commit(user, params);
    case 'api/pay':
      return outcome(user, params, 'pay');
    case 'api/return':
      return outcome(user, params, 'return');
    case 'api/cash/history':
      return { code: 0, data: user.cashOuts.filter((c) => c.state !== 'pending') };
    default:
      return null;
  }
}

http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    const url = new URL(req.url, 'http://127.0.0.1');
    const path = url.pathname.replace(/^\/+/, '');
    if (path === 'api/user/go') {
      res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
      res.end(goPage(url.searchParams));
      return;
    }
    const params = req.method === 'POST' ? new URLSearchParams(body) : url.searchParams;
    const result = answer(path, req.method, req.headers.authorization || '', params);
    console.log(`${req.method} /${path} -> ${result ? result.code : 404}`);
    res.writeHead(result ? 200 : 404, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(result || { code: 404, msg: 'not found' }));
  });
}).listen(port, '127.0.0.1', () => console.log(`coupon server stand-in on http://127.0.0.1:${port}/`));
