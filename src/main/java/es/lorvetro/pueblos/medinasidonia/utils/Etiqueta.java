package es.lorvetro.pueblos.medinasidonia.utils;

/**
 * One label of a service's Otros_datos: a name and its value, both kept as received.
 */
public class Etiqueta {
    
    private String nombre;
    private String valor;
    
    public Etiqueta(String nombre, String valor) {
        this.nombre = nombre;
        this.valor = valor;
    }

    public String getNombre() {
        return nombre;
    }

    public String getValor() {
        return valor;
    }
}
