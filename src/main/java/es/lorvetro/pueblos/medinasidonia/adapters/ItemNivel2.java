/*
 * Holds one row for AdapterNivel2, unchanged after construction. capa picks the row's background
 * family, and the three texts fill the top, middle and bottom fields. id and codigo are carried
 * but not read by that adapter.
 */
package es.lorvetro.pueblos.medinasidonia.adapters;

public class ItemNivel2{
	//VARIABLES
	private int id;
	private String codigo;
	private String capa;
	private String arriba;
	private String medio;
	private String abajo;
	
	//CONSTRUCTOR
	public ItemNivel2(int id, String codigo, String capa, String arriba, String medio, String abajo){
		this.id = id;
		this.codigo = codigo;
		this.capa = capa;
		this.arriba = arriba;
		this.medio = medio;
		this.abajo = abajo;
	}
	
	//METODOS GET
	public int getId() {
		return id;
	}
	public String getCodigo() {
		return codigo;
	}
	public String getCapa() {
		return capa;
	}
	public String getTextoArriba() {
		return arriba;
	}
	public String getTextoMedio() {
		return medio;
	}
	public String getTextoAbajo() {
		return abajo;
	}

	
}
