/*
 * Holds one Actualidad entry as nine values fixed at construction: seven strings, a list of
 * Item_Galeria and a list of Item_Video. There are no setters, so the constructor is the only
 * place a field is set, and each getter returns the stored value unchanged.
 */
package es.lorvetro.pueblos.medinasidonia.utils;

import java.util.List;

public class Actualidad {
    
    private String id;
    private String titulo;
    private String fecha;
    private String imagen;
    private String txt_corto;
    private String txt_largo;
    private String tipo_noticia;
    private List<Item_Galeria> galeria;
    private List<Item_Video> videos;
    
    /**
     * Stores each argument as given: fecha stays a plain String with no parsing, and both lists
     * are kept by reference, so later changes to the caller's lists show through getGaleria and
     * getVideos.
     */
    public Actualidad(String id, String titulo, String fecha, String imagen, String txt_corto, String txt_largo, String tipo_noticia, List<Item_Galeria> galeria, List<Item_Video> videos) {
        
        this.id = id;
        this.titulo = titulo;
        this.fecha = fecha;
        this.imagen = imagen;
        this.txt_corto = txt_corto;
        this.txt_largo = txt_largo;
        this.tipo_noticia = tipo_noticia;
        this.galeria = galeria;
        this.videos = videos;
    }
    
    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getFecha() {
        return fecha;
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

    public String getTipo_noticia() {
        return tipo_noticia;
    }

    public List<Item_Galeria> getGaleria() {
        return galeria;
    }

    public List<Item_Video> getVideos() {
        return videos;
    }
}
