/*
 * Holds one Item_Galeria as an int codigo plus three strings, all fixed by the constructor and
 * read through getters, with no setters.
 */
package es.lorvetro.pueblos.medinasidonia.utils;

public class Item_Galeria {
    
    private int codigo;
    private String capa;
    private String codigo_tabla;
    private String ruta;
    
    public Item_Galeria(int codigo, String capa, String codigo_tabla, String ruta) {
        this.codigo = codigo;
        this.capa = capa;
        this.codigo_tabla = codigo_tabla;
        this.ruta = ruta;
    }
    
    public int getCodigo() {
        return codigo;
    }
    
    public String getCapa() {
        return capa;
    }

    public String getCodigo_tabla() {
        return codigo_tabla;
    }

    public String getRuta() {
        return ruta;
    }
    
    /**
     * Prints all four fields in declaration order. This is the text the other classes' toString
     * methods show for each element of their gallery lists.
     */
    @Override
    public String toString() {
        return "Item_Galeria [codigo=" + codigo + ", capa=" + capa + ", codigo_tabla=" + codigo_tabla 
                +", ruta=" + ruta + "]";
    }
}
