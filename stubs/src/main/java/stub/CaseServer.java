/*
 * Stand-in for the case-management server, a host these machines lack. It serves on this machine,
 * over HTTPS with the self-signed certificate in stubs/localhost.p12, what the services call:
 * P8BPMREST, CASEREST and the notification REST service (RestResources), and CMIS AtomPub, handed
 * on to Apache Chemistry's OpenCMIS InMemory server, with the document class and the Reservation
 * property the services read; a seeded document with "lengthReported": false is handed out without
 * its content length. Every request needs HTTP Basic credentials of a seeded user (or the
 * session cookie given with a granted request); others get 401. Seed data: stubs/seed.json.
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.i2group.utils.ResourceHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.data.ObjectData;
import org.apache.chemistry.opencmis.commons.data.ObjectInFolderData;
import org.apache.chemistry.opencmis.commons.data.ObjectInFolderList;
import org.apache.chemistry.opencmis.commons.data.ExtensionsData;
import org.apache.chemistry.opencmis.commons.definitions.MutableDocumentTypeDefinition;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.enums.Cardinality;
import org.apache.chemistry.opencmis.commons.enums.IncludeRelationships;
import org.apache.chemistry.opencmis.commons.enums.PropertyType;
import org.apache.chemistry.opencmis.commons.enums.Updatability;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertiesImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyStringImpl;
import org.apache.chemistry.opencmis.commons.server.CallContext;
import org.apache.chemistry.opencmis.commons.server.CmisService;
import org.apache.chemistry.opencmis.inmemory.server.InMemoryServiceFactoryImpl;
import org.apache.chemistry.opencmis.inmemory.TypeManagerImpl;
import org.apache.chemistry.opencmis.server.impl.CmisRepositoryContextListener;
import org.apache.chemistry.opencmis.server.impl.atompub.CmisAtomPubServlet;
import org.apache.chemistry.opencmis.server.shared.BasicAuthCallContextHandler;
import org.apache.chemistry.opencmis.server.support.TypeDefinitionFactory;
import org.apache.chemistry.opencmis.server.support.wrapper.AbstractCmisServiceWrapper;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class CaseServer {

	static final String KEYSTORE = "stubs/localhost.p12";
	static final String SEED = "stubs/seed.json";

	public static void main(String[] args) throws Exception {
		start().join();
	}

	/** Starts the stand-in on localhost at ICMPort and loads the seed data into it. */
	public static Server start() throws Exception {
		if (System.getProperty("javax.net.ssl.trustStore") == null) {
			System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		}
		Properties settings = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		JsonNode seed = new ObjectMapper().readTree(new File(SEED));

		Server server = new Server();
		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(KEYSTORE);
		ssl.setKeyStorePassword("changeit");
		HttpConfiguration https = new HttpConfiguration();
		https.addCustomizer(new SecureRequestCustomizer());
		ServerConnector connector = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(https));
		connector.setHost("localhost");
		connector.setPort(Integer.parseInt(settings.getProperty("ICMPort")));
		server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler();
		// Every path, including the CMIS servlet, passes through this one filter, which checks
		// names and passwords only against the users in seed.json.
		context.addFilter(new FilterHolder(new BasicAuthentication(seed.get("users"))), "/*", EnumSet.of(DispatcherType.REQUEST));
		RestResources rest = new RestResources(seed);
		context.addServlet(new ServletHolder(rest), "/CaseManager/*");
		context.addServlet(new ServletHolder(rest), "/NotificationREST/*");
		context.setAttribute(CmisRepositoryContextListener.SERVICES_FACTORY, repository(settings, seed));
		ServletHolder cmis = new ServletHolder(new CmisAtomPubServlet());
		cmis.setInitParameter("callContextHandler", BasicAuthCallContextHandler.class.getName());
		cmis.setInitParameter("cmisVersion", "1.1");
		context.addServlet(cmis, "/fncmis/atom/*");
		server.setHandler(context);
		server.start();

		seedDocuments(settings, seed);
		return server;
	}

	/**
	 * The InMemory repository named ICMTargetObjectStore, with the document class the services use,
	 * that reports no content length for the seeded documents marked "lengthReported": false.
	 */
	private static InMemoryServiceFactoryImpl repository(Properties settings, JsonNode seed) {
		String repositoryId = settings.getProperty("ICMTargetObjectStore");
		String documentClass = settings.getProperty("DocSubClass_Default");
		Set<String> lengthUnreported = new HashSet<>();
		for (JsonNode d : seed.get("documents")) {
			if (!d.path("lengthReported").asBoolean(true)) {
				lengthUnreported.add(d.get("name").asText());
			}
		}
		InMemoryServiceFactoryImpl factory = new InMemoryServiceFactoryImpl() {
			@Override
			public CmisService getService(CallContext context) {
				return new ReservationService(super.getService(context), documentClass, lengthUnreported);
			}
		};
		Map<String, String> parameters = new HashMap<>();
		parameters.put("InMemoryServer.RepositoryId", repositoryId);
		factory.init(parameters);

		TypeManagerImpl types = (TypeManagerImpl) factory.getStoreManger().getTypeManager(repositoryId);
		TypeDefinitionFactory definitions = TypeDefinitionFactory.newInstance();
		MutableDocumentTypeDefinition chart = (MutableDocumentTypeDefinition) definitions.createChildTypeDefinition(
				types.getTypeById("cmis:document").getTypeDefinition(), documentClass);
		chart.setIsVersionable(true);
		for (String name : new String[] { settings.getProperty("ChartCaseName"), settings.getProperty("ANBChartProperty"), "Reservation" }) {
			chart.addPropertyDefinition(definitions.createPropertyDefinition(name, name, name, PropertyType.STRING, Cardinality.SINGLE,
					name.equals("Reservation") ? Updatability.READONLY : Updatability.READWRITE, false, false, true, false));
		}
		types.addTypeDefinition(chart, false);
		return factory;
	}

	/** Creates each case folder at its PathName, its subfolders, and the seeded documents, through CMIS. */
	private static void seedDocuments(Properties settings, JsonNode seed) {
		Map<String, String> parameters = new HashMap<>();
		parameters.put(SessionParameter.ATOMPUB_URL, settings.getProperty("CMIS_URL"));
		parameters.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameters.put(SessionParameter.REPOSITORY_ID, settings.getProperty("ICMTargetObjectStore"));
		String user = seed.get("users").fieldNames().next();
		parameters.put(SessionParameter.USER, user);
		parameters.put(SessionParameter.PASSWORD, seed.get("users").get(user).get("password").asText());
		Session session = SessionFactoryImpl.newInstance().createSession(parameters);

		Map<String, String> caseNames = new HashMap<>();
		Map<String, String> casePaths = new HashMap<>();
		for (JsonNode c : seed.get("cases")) {
			Folder folder = session.getRootFolder();
			for (JsonNode property : c.get("Properties")) {
				if (property.get("SymbolicName").asText().equals("PathName")) {
					for (String name : property.get("Value").asText().substring(1).split("/")) {
						folder = subfolder(session, folder, name);
					}
				} else if (property.get("SymbolicName").asText().equals(settings.getProperty("ChartCaseName"))) {
					caseNames.put(c.get("CaseFolderId").asText(), property.get("Value").asText());
				}
			}
			for (JsonNode name : c.get("Subfolders")) {
				subfolder(session, folder, name.asText());
			}
			casePaths.put(c.get("CaseFolderId").asText(), folder.getPath());
		}
		for (JsonNode d : seed.get("documents")) {
			String caseId = d.get("caseFolderId").asText();
			Map<String, Object> properties = new HashMap<>();
			properties.put(PropertyIds.OBJECT_TYPE_ID, d.get("type").asText());
			properties.put(PropertyIds.NAME, d.get("name").asText());
			boolean chart = d.has("chartXml");
			if (chart) {
				properties.put(settings.getProperty("ChartCaseName"), caseNames.get(caseId));
				properties.put(settings.getProperty("ANBChartProperty"), d.get("chartXml").asText());
			}
			byte[] content = d.get("content").asText().getBytes(StandardCharsets.UTF_8);
			Folder folder = (Folder) session.getObjectByPath(casePaths.get(caseId) + "/" + d.get("folder").asText());
			folder.createDocument(properties, new ContentStreamImpl(d.get("fileName").asText(), BigInteger.valueOf(content.length),
					d.get("mimeType").asText(), new ByteArrayInputStream(content)), chart ? VersioningState.MAJOR : VersioningState.NONE);
		}
	}

	private static Folder subfolder(Session session, Folder parent, String name) {
		String path = parent.getPath().equals("/") ? "/" + name : parent.getPath() + "/" + name;
		if (session.existsPath(path)) {
			return (Folder) session.getObjectByPath(path);
		}
		Map<String, Object> properties = new HashMap<>();
		properties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:folder");
		properties.put(PropertyIds.NAME, name);
		return parent.createFolder(properties);
	}

	/**
	 * Adds the Reservation property to the objects it hands out: the id of the private working copy
	 * while the document is checked out, none otherwise. Folder paths may end in "/". The documents
	 * named in lengthUnreported are handed out without cmis:contentStreamLength.
	 */
	static class ReservationService extends AbstractCmisServiceWrapper {
		private final String documentClass;
		private final Set<String> lengthUnreported;

		ReservationService(CmisService service, String documentClass, Set<String> lengthUnreported) {
			super(service);
			this.documentClass = documentClass;
			this.lengthUnreported = lengthUnreported;
		}

		@Override
		public ObjectData getObject(String repositoryId, String objectId, String filter, Boolean includeAllowableActions,
				IncludeRelationships includeRelationships, String renditionFilter, Boolean includePolicyIds, Boolean includeAcl,
				ExtensionsData extension) {
			return reserve(super.getObject(repositoryId, objectId, filter, includeAllowableActions, includeRelationships,
					renditionFilter, includePolicyIds, includeAcl, extension));
		}

		/** A folder path may end in "/", as the services write it. */
		@Override
		public ObjectData getObjectByPath(String repositoryId, String path, String filter, Boolean includeAllowableActions,
				IncludeRelationships includeRelationships, String renditionFilter, Boolean includePolicyIds, Boolean includeAcl,
				ExtensionsData extension) {
			// A path longer than "/" loses all its trailing slashes before the InMemory lookup, so
			// "/a/b/" finds "/a/b", while the root stays "/".
			return reserve(super.getObjectByPath(repositoryId, path.length() > 1 ? path.replaceAll("/+$", "") : path, filter,
					includeAllowableActions, includeRelationships, renditionFilter, includePolicyIds, includeAcl, extension));
		}

		@Override
		public ObjectInFolderList getChildren(String repositoryId, String folderId, String filter, String orderBy,
				Boolean includeAllowableActions, IncludeRelationships includeRelationships, String renditionFilter,
				Boolean includePathSegment, BigInteger maxItems, BigInteger skipCount, ExtensionsData extension) {
			ObjectInFolderList children = super.getChildren(repositoryId, folderId, filter, orderBy, includeAllowableActions,
					includeRelationships, renditionFilter, includePathSegment, maxItems, skipCount, extension);
			for (ObjectInFolderData child : children.getObjects()) {
				reserve(child.getObject());
			}
			return children;
		}

		private ObjectData reserve(ObjectData object) {
			PropertiesImpl properties = (PropertiesImpl) object.getProperties();
			if (properties != null && properties.getProperties().containsKey(PropertyIds.NAME)
					&& lengthUnreported.contains(properties.getProperties().get(PropertyIds.NAME).getFirstValue())) {
				properties.removeProperty(PropertyIds.CONTENT_STREAM_LENGTH);
			}
			if (properties != null && properties.getProperties().containsKey(PropertyIds.IS_VERSION_SERIES_CHECKED_OUT)
					&& documentClass.equals(properties.getProperties().get(PropertyIds.OBJECT_TYPE_ID).getFirstValue())) {
				Object checkedOut = properties.getProperties().get(PropertyIds.IS_VERSION_SERIES_CHECKED_OUT).getFirstValue();
				Object workingCopy = properties.getProperties().get(PropertyIds.VERSION_SERIES_CHECKED_OUT_ID).getFirstValue();
				properties.addProperty(new PropertyStringImpl("Reservation", Boolean.TRUE.equals(checkedOut) ? (String) workingCopy : null));
			}
			return object;
		}
	}

	/** Lets a request through for a seeded user's Basic credentials or a session cookie it was given. */
	static class BasicAuthentication implements Filter {
		private final JsonNode users;
		/**
		 * Maps each token handed out to its user; entries are only ever added, so a token stays
		 * valid while the process runs.
		 */
		private final Map<String, String> sessions = new ConcurrentHashMap<>();

		BasicAuthentication(JsonNode users) {
			this.users = users;
		}

		@Override
		public void init(FilterConfig config) {
		}

		@Override
		public void destroy() {
		}

		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			HttpServletRequest req = (HttpServletRequest) request;
			HttpServletResponse resp = (HttpServletResponse) response;
			String user = null;
			for (Cookie cookie : req.getCookies() == null ? new Cookie[0] : req.getCookies()) {
				if (cookie.getName().equals("STUBSESSION")) {
					user = sessions.get(cookie.getValue());
				}
			}
			String authorization = req.getHeader("Authorization");
			if (user == null && authorization != null && authorization.startsWith("Basic ")) {
				String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.ISO_8859_1).split(":", 2);
				JsonNode seeded = users.get(credentials[0]);
				if (credentials.length == 2 && seeded != null && seeded.get("password").asText().equals(credentials[1])) {
					user = credentials[0];
					String token = UUID.randomUUID().toString();
					sessions.put(token, user);
					resp.addHeader("Set-Cookie", "STUBSESSION=" + token + "; Path=/; Secure; HttpOnly");
				}
			}
			if (user == null) {
				resp.setHeader("WWW-Authenticate", "Basic realm=\"case server\"");
				resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			req.setAttribute("user", user);
			chain.doFilter(request, response);
		}
	}
}
