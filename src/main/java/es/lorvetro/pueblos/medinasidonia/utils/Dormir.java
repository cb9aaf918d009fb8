/*
 * Holds one Dormir entry: twelve strings, a list of Item_Galeria and a coordinate pair of doubles.
 * The constructor fills the fields in declaration order and getters expose them. Only galeria can
 * be replaced later, through setGaleria, and the list is shared by reference rather than copied.
 */
package es.lorvetro.pueblos.medinasidonia.utils;

import java.util.List;

public class Dormir {
    
    private String id;
    private String titulo;
    private String imagen;
    private String txt_corto;
    private String txt_largo;
    private String tipo_dormir;
    /**
     * habitaciones and precio are Strings, so counts and prices pass through as text, and any
     * arithmetic needs parsing first.
     */
    private String habitaciones;
    private String precio;
    private String telefono;
    private String email;
    private String url;
    private String calle;
    private List<Item_Galeria> galeria; 
    private double latitud;
    private double longitud;
    
    /**
     * Fifteen parameters in declaration order, the first twelve of them consecutive Strings, so
     * swapping two at a call site compiles without error and positions must be matched carefully.
     */
    public Dormir(String id, String titulo, String imagen, String txt_corto, String txt_largo, String tipo_dormir, String habitaciones, String precio, String telefono, String email, String url, String calle, List<Item_Galeria> galeria, double latitud, double longitud) {
        
        this.id = id;
        this.titulo = titulo;
        this.imagen = imagen;
        this.txt_corto = txt_corto;
        this.txt_largo = txt_largo;
        this.tipo_dormir = tipo_dormir;
        this.habitaciones = habitaciones;
        this.precio = precio;
        this.telefono = telefono;
        this.email = email;
        this.url = url;
        this.calle = calle;
        this.galeria = galeria;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getImagen() {
        return imagen;
    }

    public String getTxt_corto() {
        return txt_corto;
    }

    public String getTxt_largo() {
        return txt_largo;
    }

    public String getTipo_Dormir() {
        return tipo_dormir;
    }

    public String getHabitaciones() {
        return habitaciones;
    }

    public String getPrecio() {
        return precio;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }

    public String getCalle() {
        return calle;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public List<Item_Galeria> getGaleria() {
        return galeria;
    }
    
    /**
     * Replaces the stored list reference without copying the list passed in, and a null argument
     * is stored as is.
     */
    public void setGaleria(List<Item_Galeria> galeria) {
        this.galeria = galeria;
    }

    /**
     * Includes every field except calle, with latitud and longitud before galeria. galeria prints
     * through the list's toString and each element's Item_Galeria.toString, and null fields print
     * as null.
     */
    @Override
    public String toString() {
        return "Dormir [id=" + id + ", titulo=" + titulo + ", imagen=" + imagen + ", txt_corto="
                + txt_corto + ", txt_largo=" + txt_largo + ", tipo_dormir=" + tipo_dormir + ", habitaciones="
                + habitaciones + ", precio=" + precio + ", telefono=" + telefono + ", email=" + email
                + ", url=" + url + ", latitud=" + latitud + ", longitud=" + longitud + ", galeria=" + galeria
                + "]";
    }
}
