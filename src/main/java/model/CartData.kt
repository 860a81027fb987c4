package model

class CartData : BaseModel() {

    class CartProduct : java.io.Serializable
}
