package com.quanoren.icm;

import com.quanoren.icm.read.ICMQueryService;
import com.quanoren.icm.write.ICMCommandService;

import javax.xml.ws.Endpoint;

/**
 * Publishes both SOAP services on this machine: http://localhost:8080/ICMQueryService and
 * /ICMCommandService (a base URL may be given as the first argument); WSDL at ?wsdl.
 */
public class Main {
    public static void main(String[] args) {
        String base = args.length > 0 ? args[0] : "http://localhost:8080";
        Endpoint.publish(base + "/ICMQueryService", new ICMQueryService());
        Endpoint.publish(base + "/ICMCommandService", new ICMCommandService());
        System.out.println("ICMQueryService and ICMCommandService published at " + base);
    }
}
