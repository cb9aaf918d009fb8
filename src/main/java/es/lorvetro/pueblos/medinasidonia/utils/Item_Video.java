/*
 * Holds one Item_Video as three strings fixed at construction, with no setters and no toString.
 */
package es.lorvetro.pueblos.medinasidonia.utils;

public class Item_Video {
    
    private String tipo;
    private String ruta;
    private String capa;
    
    /**
     * Takes capa first, then tipo and ruta, which is not the field declaration order.
     */
    public Item_Video(String capa, String tipo, String ruta) {
        
        this.tipo = tipo;
        this.ruta = ruta;
        this.capa = capa;
    }

    public String getCapa() {
        return capa;
    }

    public String getTipo() {
        return tipo;
    }

    public String getRuta() {
        return ruta;
    }
}
