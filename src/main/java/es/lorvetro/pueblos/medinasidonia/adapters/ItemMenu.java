/*
 * Holds one menu entry, unchanged after construction, for AdapterMenu. nivel selects the row
 * layout, icono is the base of a drawable name, and activo is compared with destino to highlight
 * the current entry.
 */
package es.lorvetro.pueblos.medinasidonia.adapters;

public class ItemMenu {
	private String nombre;
	private String icono;
	private String destino;
	private int nivel;
	private String activo;
	
	public ItemMenu(String nombre, String icono, String destino, int nivel, String activo){
		this.nombre = nombre;
		this.icono = icono;
		this.destino = destino;
		this.nivel = nivel;
		this.activo = activo;
	}

	public String getNombre() {
		return nombre;
	}
	public String getIcono() {
		return icono;
	}
	public String getDestino() {
		return destino;
	}
	public int getNivel() {
		return nivel;
	}
	public String getActivo() {
		return activo;
	}

}
