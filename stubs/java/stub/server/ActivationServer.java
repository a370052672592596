/*
 * Stand-in for the activation server that InternetActivation.doInternetActivation calls over
 * SOAP, and for the web site PingService checks. It listens on the loopback address only and is
 * reached through the proxy setting (TI.HttpProxy=localhost:PORT). Being a licence server, it
 * refuses every activation.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Usage: {@code java stub.server.ActivationServer PORT}. Runs until killed.
 * <p>
 * GET / answers 200 with a short text. A SOAP rpc call of activateSingle posted under
 * /activation answers the transaction code P20 (refused) followed by a space and the
 * authorizationCode it was given; any other method gets a SOAP Fault. Requests sent to it as a
 * proxy (absolute URL in the request line) are routed by their path.
 */
public class ActivationServer
{
	/** Transaction code of a refused activation. */
	private static final String REFUSED = "P20";

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ActivationServer::handleSite);
		server.createContext("/activation", ActivationServer::handleSoap);
		server.start();
		System.out.println("activation server stand-in listening on " + server.getAddress());
	}

	/**
	 * The site root: 200 with a short text for GET /, 404 for anything else.
	 */
	private static void handleSite(HttpExchange exchange) throws IOException
	{
		boolean root = "GET".equals(exchange.getRequestMethod()) && "/".equals(exchange.getRequestURI().getPath());
		int code = root ? 200 : 404;
		send(exchange, code, "text/plain; charset=utf-8", root ? "education.example is up\n" : "not found\n");
		log(exchange, code, "");
	}

	/**
	 * SOAP rpc endpoint: reads the method and its parameters from the posted envelope.
	 */
	private static void handleSoap(HttpExchange exchange) throws IOException
	{
		String method = "?";
		String result = "";
		Map<String, String> params = new LinkedHashMap<String, String>();
		String body;
		int code;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Element call = firstElement(doc.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
			method = call.getLocalName();
			for (Element p = firstElement(call); p != null; p = nextElement(p))
			{
				params.put(p.getLocalName(), p.getTextContent());
			}
			if ("activateSingle".equals(method))
			{
				result = REFUSED + " " + params.get("authorizationCode");
				body = envelope("<ns1:activateSingleResponse xmlns:ns1=\"" + escape(call.getNamespaceURI())
						+ "\" SOAP-ENV:encodingStyle=\"" + SOAP_ENC + "\"><return xsi:type=\"xsd:string\">"
						+ escape(result) + "</return></ns1:activateSingleResponse>");
				code = 200;
			}
			else
			{
				body = fault("method not served: " + method);
				code = 500;
			}
		}
		catch (Exception e)
		{
			body = fault("bad request: " + e);
			code = 500;
		}
		send(exchange, code, "text/xml; charset=utf-8", body);
		log(exchange, code, method + " " + params + " " + result);
	}

	private static Element firstElement(Node parent)
	{
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
		{
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node)
	{
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
		{
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String envelope(String content)
	{
		return "<?xml version='1.0' encoding='UTF-8'?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV + "\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
				+ "<SOAP-ENV:Body>\n" + content + "\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";
	}

	private static String fault(String message)
	{
		return envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape(message)
				+ "</faultstring></SOAP-ENV:Fault>");
	}

	private static String escape(String s)
	{
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static void log(HttpExchange exchange, int code, String detail)
	{
		System.out.println(exchange.getRemoteAddress() + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ " -> " + code + " " + detail);
	}
}
