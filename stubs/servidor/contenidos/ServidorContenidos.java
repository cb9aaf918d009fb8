/*
 * Stand-in for the town's content server, which can't be had here. It keeps the content in a data
 * folder, one file per section (silactualidad.json, silcomer.json, ...), each a JSON array of items.
 * A POST is answered with one JSON object holding every section under its name, read from the
 * folder at that moment; any other request gets the file at its path in the folder (the images).
 * It listens on this machine only. Start: java stubs/servidor/contenidos/ServidorContenidos.java
 * stubs/servidor/datos 8089
 */
package contenidos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ServidorContenidos {

	public static final String[] SECCIONES = { "silactualidad", "silcomer", "sildormir", "silhacer", "silvisitar", "silcomprar", "silservicio" };

	private final HttpServer servidor;

	public ServidorContenidos(Path datos, int puerto) throws IOException {
		final Path carpeta = datos.toAbsolutePath().normalize();
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange peticion) throws IOException {
				int estado = 200;
				byte[] cuerpo;
				try {
					if (peticion.getRequestMethod().equals("POST")) {
						StringBuilder json = new StringBuilder("{");
						for (String seccion : SECCIONES) {
							json.append(json.length() > 1 ? "," : "").append('"').append(seccion).append("\":");
							json.append(new String(Files.readAllBytes(carpeta.resolve(seccion + ".json")), StandardCharsets.UTF_8));
						}
						cuerpo = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
						peticion.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
					} else {
						Path fichero = carpeta.resolve(peticion.getRequestURI().getPath().substring(1)).normalize();
						if (!fichero.startsWith(carpeta) || !Files.isRegularFile(fichero)) {
							estado = 404;
						}
						cuerpo = estado == 404 ? new byte[0] : Files.readAllBytes(fichero);
					}
				} catch (IOException e) {
					estado = 500;
					cuerpo = new byte[0];
				}
				peticion.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
				OutputStream salida = peticion.getResponseBody();
				salida.write(cuerpo);
				salida.close();
			}
		});
	}

	public void iniciar() {
		servidor.start();
	}

	public void parar() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ServidorContenidos(Paths.get(args[0]), Integer.parseInt(args[1])).iniciar();
		System.out.println("Servidor de contenidos en http://localhost:" + args[1] + "/ con " + args[0]);
	}
}
