/*
 * Stand-in for the app's SOAP (.NET ASMX-style) web service, which can't be had. It answers the
 * six operations that the app's string resources name, on a small in-memory store seeded with a
 * few employees, their dealers and cash receipts, and does the real work on it.
 *
 * Start it on its own with: java stubs/server/webservice/SoapServiceStub.java [port]
 * (8095 by default, the port that res/values/strings.xml's URL names). Tests call start(port).
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves six SOAP operations over an embedded HTTP server, working on in-memory maps of employees,
 * dealers, cash receipts and cheques that the constructor seeds, with each start building a fresh
 * store. The synchronized handle parses the envelope, takes the first element inside its first
 * child as the operation, requires the SOAPAction header to equal the namespace plus that name,
 * and turns the request's child elements into a parameter map. answer then reads or changes the
 * store, giving row sets as a diffgram or a single id. Any exception, including an unknown
 * operation, becomes a status 500 Fault.
 */
public class SoapServiceStub {
    public static final int DEFAULT_PORT = 8095;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.ENGLISH);

    /** emp_id to { PIN, name, label } */
    private final Map<String, String[]> employees = new LinkedHashMap<>();
    /** DlrID to its row; the column EmpId names the employee whose dealer it is. */
    private final Map<String, Map<String, String>> dealers = new LinkedHashMap<>();
    private final List<Map<String, String>> cashReceipts = new ArrayList<>();
    /** dealer id + "/" + cheque number to { amount, paid so far, date } */
    private final Map<String, String[]> cheques = new HashMap<>();
    private int nextChequePaymentId = 1;

    public SoapServiceStub() {
        employees.put("1001", new String[] {"1234", "Rahim Uddin", "Sales Officer"});
        employees.put("1002", new String[] {"5678", "Karim Hasan", "Area Manager"});
        employees.put("1003", new String[] {"4321", "Salma Begum", "Sales Officer"});
        dealer("D101", "Shapla Tyre House", "Abdul Mannan", "12 Station Road, Bogura", "LA-5501", "01711000101", "1001");
        dealer("D102", "Meghna Auto Parts", "Rafiq Islam", "45 College Road, Rajshahi", "LA-5502", "01711000102", "1001");
        dealer("D103", "Padma Motors", "Nasir Uddin", "7 Court Para, Pabna", "LA-5503", "01711000103", "1001");
        dealer("D201", "Jamuna Wheels", "Selim Reza", "3 Kazir Dewri, Chattogram", "LA-6601", "01811000201", "1002");
        dealer("D202", "Karnaphuli Traders", "Mizanur Rahman", "88 Agrabad, Chattogram", "LA-6602", "01811000202", "1002");
        dealer("D301", "Surma Tyre Point", "Faruk Ahmed", "21 Zindabazar, Sylhet", "LA-7701", "01911000301", "1003");
        cashReceipt("D101", "15000", "2-Dec-2026", "0", "1001");
        cashReceipt("D102", "8000", "5-Dec-2026", "1", "1001");
        cashReceipt("D103", "12500", "9-Dec-2026", "0", "1001");
        cashReceipt("D201", "20000", "10-Dec-2026", "0", "1002");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("SOAP service stand-in listening on http://localhost:" + port + "/Service.asmx");
    }

    /** Starts a new stand-in with a freshly seeded store; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        SoapServiceStub service = new SoapServiceStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element request = children(children(envelope).get(0)).get(0);
            String operation = request.getLocalName();
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            if (!action.equals(NAMESPACE + operation)) {
                throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + action);
            }
            Map<String, String> p = new HashMap<>();
            for (Element child : children(request)) {
                p.put(child.getLocalName(), child.getTextContent());
            }
            body = "<" + operation + "Response xmlns=\"" + NAMESPACE + "\"><" + operation + "Result>"
                    + answer(operation, p) + "</" + operation + "Result></" + operation + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String operation, Map<String, String> p) {
        switch (operation) {
            case "Login": {
                String[] employee = employees.get(p.get("emp_id"));
                List<Map<String, String>> rows = new ArrayList<>();
                if (employee != null && employee[0].equals(p.get("emp_password"))) {
                    rows.add(row("emp_name", employee[1], "emp_id", p.get("emp_id"), "UserLabel", employee[2]));
                }
                return dataSet(rows);
            }
            case "getDealerList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> dealer : dealers.values()) {
                    if (dealer.get("EmpId").equals(p.get("empid"))) {
                        rows.add(dealer);
                    }
                }
                return dataSet(rows);
            }
            case "SaveCashPayment": {
                String amount = p.get("cash_amt");
                if (!dealers.containsKey(p.get("dealer_id")) || !amount.equals(p.get("confirm_amt")) || Integer.parseInt(amount) <= 0) {
                    return "0";
                }
                return cashReceipt(p.get("dealer_id"), amount, LocalDate.now().format(DATE), "0", p.get("emp_id"));
            }
            case "GetPendingMR": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> receipt : cashReceipts) {
                    if (receipt.get("EmpId").equals(p.get("emp_id")) && receipt.get("isSettle").equals("0")) {
                        rows.add(receipt);
                    }
                }
                return dataSet(rows);
            }
            case "ChequeVerify": {
                String[] cheque = cheques.get(p.get("DealerId") + "/" + p.get("ChequeNo"));
                int amount = cheque == null ? 0 : Integer.parseInt(cheque[0]);
                int paid = cheque == null ? 0 : Integer.parseInt(cheque[1]);
                List<Map<String, String>> rows = new ArrayList<>();
                rows.add(row("ChequeNo", p.get("ChequeNo"), "ChequeAmt", String.valueOf(amount), "TotalPay", String.valueOf(paid),
                        "PendingAmt", String.valueOf(amount - paid), "ChequeDate", cheque == null ? "" : cheque[2]));
                return dataSet(rows);
            }
            case "SaveChequePayment": {
                String key = p.get("dealer_id") + "/" + p.get("chequeNo");
                String[] cheque = cheques.get(key);
                if (cheque == null) {
                    cheque = new String[] {p.get("chequeAmt"), "0", p.get("chequeDate")};
                }
                int pay = Integer.parseInt(p.get("payAmt"));
                int pending = Integer.parseInt(cheque[0]) - Integer.parseInt(cheque[1]);
                if (!dealers.containsKey(p.get("dealer_id")) || !p.get("payAmt").equals(p.get("confirm_PayAmt")) || pay <= 0 || pay > pending) {
                    return "0";
                }
                cheque[1] = String.valueOf(Integer.parseInt(cheque[1]) + pay);
                cheques.put(key, cheque);
                return String.valueOf(nextChequePaymentId++);
            }
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    private void dealer(String id, String name, String person, String address, String ledger, String mobile, String empId) {
        dealers.put(id, row("DlrID", id, "DlrName", name, "ResponsiblePerson", person, "Address1", address,
                "LdgAcNo", ledger, "MobileNo", mobile, "IsActive", "1", "EmpId", empId));
    }

    private String cashReceipt(String dealerId, String amount, String date, String settled, String empId) {
        String id = String.valueOf(cashReceipts.size() + 1);
        cashReceipts.add(row("CashRcvId", id, "DealerId", dealerId, "CashAmt", amount, "EntryDate", date,
                "isSettle", settled, "EmpId", empId));
        return id;
    }

    private static Map<String, String> row(String... columnsAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    /** A .NET DataSet as a diffgram: one Table element a row; with no rows the diffgram is empty. */
    private static String dataSet(List<Map<String, String>> rows) {
        StringBuilder xml = new StringBuilder("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"")
                .append(" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
        if (!rows.isEmpty()) {
            xml.append("<NewDataSet xmlns=\"\">");
            for (int i = 0; i < rows.size(); i++) {
                xml.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
                for (Map.Entry<String, String> column : rows.get(i).entrySet()) {
                    xml.append('<').append(column.getKey()).append('>').append(escape(column.getValue()))
                            .append("</").append(column.getKey()).append('>');
                }
                xml.append("</Table>");
            }
            xml.append("</NewDataSet>");
        }
        return xml.append("</diffgr:diffgram>").toString();
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
